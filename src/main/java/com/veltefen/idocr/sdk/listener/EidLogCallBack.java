package com.veltefen.idocr.sdk.listener;

/**
 * Receives the reader's log lines once getEidLog switched logging on.
 */
public interface EidLogCallBack {

    void onLog(String log);
}

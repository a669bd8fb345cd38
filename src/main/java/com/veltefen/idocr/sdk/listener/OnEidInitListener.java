package com.veltefen.idocr.sdk.listener;

/**
 * Result of starting the eID reader.
 */
public interface OnEidInitListener {

    void onSuccess();

    void onFailed(int code);
}

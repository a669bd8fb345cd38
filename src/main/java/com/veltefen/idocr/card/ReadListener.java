package com.veltefen.idocr.card;

/**
 * Answer of one query to the eID data service: its tag and body, or the error code.
 */
public interface ReadListener {

    void onSuccess(String type, String result);

    void onFail(String errorCode);
}

package com.veltefen.idocr.sdk.listener;

/**
 * Outcome of opening the eID service on this phone.
 */
public interface OnEidOpenListener {

    void onSuccess();

    void onFailed(String err);
}

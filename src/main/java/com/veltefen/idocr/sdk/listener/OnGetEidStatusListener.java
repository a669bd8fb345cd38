package com.veltefen.idocr.sdk.listener;

/**
 * Whether the eID service is open on this phone.
 */
public interface OnGetEidStatusListener {

    void isOpened();

    void onFailed(String err);
}

package com.veltefen.idocr.card;

/**
 * description:回调
 */
public interface EidCallback {

    /**
     * Called with a human-readable reason.
     */
    void onFailed(String err);

    /**
     * Called with no data when the operation succeeds.
     */
    void onSuccess();
}

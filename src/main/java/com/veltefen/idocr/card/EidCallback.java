package com.veltefen.idocr.card;

/**
 * description:回调
 */
public interface EidCallback {

    /**
     * Called when the request failed or answered nothing.
     */
    void onFailure();

    /**
     * Called with the answer's body when the operation succeeds.
     */
    void onResult(String result);
}

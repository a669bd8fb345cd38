package com.elsavia.tjmsdk;

/**
 * Callback for operations such as connectDevice.
 */
public interface StatusCallback {

    /**
     * Operation status callback
     */
    void onStatus(int status);

    void onSuccess();

    /**
     * Error callback
     */
    void onError(int error);

}

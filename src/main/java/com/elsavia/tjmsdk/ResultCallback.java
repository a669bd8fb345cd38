package com.elsavia.tjmsdk;

/**
 * Callback for one-shot SDK operations.
 */
public interface ResultCallback {

    /**
     * Result callback
     */
    void onSuccess();

    /**
     * Error callback
     */
    void onError(int error);
}

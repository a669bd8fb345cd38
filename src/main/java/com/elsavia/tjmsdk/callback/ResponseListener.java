/*
 * Receives device output either as a string or as a byte buffer with its length.
 */
package com.elsavia.tjmsdk.callback;

/**
 * Event listener
 */
public interface ResponseListener {
    /**
     * Device response
     */
    void onResponse(String response);

    void onBytes(byte[] datas, int length);
}

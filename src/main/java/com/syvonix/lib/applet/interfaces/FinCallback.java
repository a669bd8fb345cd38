package com.syvonix.lib.applet.interfaces;

/**
 * Result of an asynchronous SDK operation: progress steps, then success or an error code.
 */
public interface FinCallback<T> {

    void onSuccess(T result);

    void onError(int code, String error);

    void onProgress(int status, String info);
}

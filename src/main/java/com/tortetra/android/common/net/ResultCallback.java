package com.tortetra.android.common.net;

/**
 * Result of a request: the answer's text, or the reason it failed (onError, which by default
 * reports through onFailure).
 */
public abstract class ResultCallback {

    public abstract void onSuccess(String data);

    public void onError(String msg) {
        onFailure(msg);
    }

    public void onFailure(String msg) {
    }
}

/*
 * Asynchronous result callback: a string on success, an error string on failure.
 */
package com.tortetra.android.common.n;

public interface RequestCallback {
    void onSuccess(String data);

    void onError(String errorString);
}

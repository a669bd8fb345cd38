/*
 * Receives the outcome of an authorization-code request: the code, or a failure message.
 */
package com.pelvevo.vip.api;

public interface WKAuthCallback {
    void onSuccess(String code);

    void onFailure(String msg);
}

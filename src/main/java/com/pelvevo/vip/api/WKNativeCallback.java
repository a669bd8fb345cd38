/*
 * Generic success-or-failure callback carrying a typed result or an error message.
 */
package com.pelvevo.vip.api;

public interface WKNativeCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);

}

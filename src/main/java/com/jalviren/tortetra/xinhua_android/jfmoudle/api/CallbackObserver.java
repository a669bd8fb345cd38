/*
 * Adapts a module ApiCallback into the common library's observer so that repository calls can
 * report to it.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.api;

public class CallbackObserver extends com.tortetra.android.common.n.ApiCallback {
    public CallbackObserver(ApiCallback apiCallback) {
        super(apiCallback);
    }
}

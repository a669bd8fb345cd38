package com.jalviren.tortetra.xinhua_android.jfmoudle.api;

import com.tortetra.android.common.net.RequestObserver;

/**
 * Adapts an ApiCallback to the RequestObserver that the repository subscribes with.
 */
public class CallbackObserver extends RequestObserver {
    public CallbackObserver(ApiCallback apiCallback) {
        super(apiCallback);
    }
}

/*
 * Wraps either a WebViewResult or a WebViewBusData so it can be passed along. Each constructor
 * fills one slot and leaves the other null, so a reader must check which getter returns non-null.
 */
package com.welvilio.sdk.webview;

import com.welvilio.sdk.util.JsBridgeMessage;

public final class BusDataHolder {

    private JsBridgeMessage config;
    private WebViewEvent2 event;
    private WebViewResult result;
    private WebViewBusData busData;

    public BusDataHolder(WebViewResult result) {
        this.result = result;
    }

    public BusDataHolder(WebViewBusData busData) {
        this.busData = busData;
    }

    public final JsBridgeMessage getConfig() {
        return config;
    }

    public final WebViewEvent2 getEvent() {
        return event;
    }

    public final WebViewResult getResult() {
        return result;
    }

    public final WebViewBusData getBusData() {
        return busData;
    }
}

package com.welvilio.sdk.agent.jsbridge;

import android.webkit.JavascriptInterface;

import com.welvilio.sdk.webview.BusDataHolder;
import com.welvilio.sdk.webview.WebViewBusData;

/**
 * The object web pages reach as window.apmBridge: a page reports its events as JSON, keyed by
 * their type (e.g. {"action": [...]}), together with that type.
 */
public final class JsBridgeHandler {

    public static final String NAME = "apmBridge";

    @JavascriptInterface
    public void report(String eventType, String json) {
        if (json != null && eventType != null) {
            JsBridgeManager.getInstance().report(new BusDataHolder(new WebViewBusData(json, eventType)));
        }
    }
}

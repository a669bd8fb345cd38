package com.welvilio.sdk.webview;

/** What a web page answered over the JS bridge. */
public final class WebViewResult {
    private final String json;

    public WebViewResult(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}

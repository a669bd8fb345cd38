package com.welvilio.sdk.util;

/** A JSON message a web page sent over the JS bridge. */
public final class JsBridgeMessage {

    private final String json;

    public JsBridgeMessage(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}

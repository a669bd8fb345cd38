package com.welvilio.sdk.util;

/** A JSON message a web page sent over the JS bridge. */
public final class ConfigData {

    private final String json;

    public ConfigData(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}

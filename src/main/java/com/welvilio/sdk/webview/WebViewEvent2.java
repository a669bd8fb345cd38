/*
 * Read-only holder for an event's timestamp, type, headers and body. Its only constructor is
 * private and it has no setters, so ordinary outside code cannot create or change one.
 */
package com.welvilio.sdk.webview;

import java.util.Map;

public class WebViewEvent2 {

    private long timestamp;
    private String eventType;
    private Map<String, String> headers;
    private String body;

    private WebViewEvent2() {}

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getEventType() {
        return eventType;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final String getBody() {
        return body;
    }
}

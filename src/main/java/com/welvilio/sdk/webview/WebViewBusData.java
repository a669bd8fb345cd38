/*
 * Carries a batch of WebView events as a JSON array string together with its event type, plus
 * optional request details such as headers, body, URL and method. It also offers a static Base64
 * encoder. The batch and type are fixed at construction and the other fields are filled afterward.
 * setHeaders, setBody and setUrl return this, so those calls can be chained.
 */
package com.welvilio.sdk.webview;

import java.util.Map;

public class WebViewBusData {

    private String uuid;
    private int imd;
    private String jsonArrayEvents;
    private String eventType;
    private Map<String, String> headers;
    private String body;
    private String url;
    private String method;

    public WebViewBusData(String jsonArrayEvents, String eventType) {
        this.jsonArrayEvents = jsonArrayEvents;
        this.eventType = eventType;
    }

    public final WebViewBusData setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public final String getJsonArrayEvents() {
        return jsonArrayEvents;
    }

    /**
     * imd and uuid have no getters, so they are only visible through toString.
     */
    public final void setImd(int imd) {
        this.imd = imd;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final WebViewBusData setBody(String body) {
        this.body = body;
        return this;
    }

    public final String getEventType() {
        return eventType;
    }

    public final WebViewBusData setUrl(String url) {
        this.url = url;
        return this;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final String getBody() {
        return body;
    }

    /**
     * This setter returns void, unlike setUrl, setBody and setHeaders, so it cannot appear in the
     * middle of a setter chain.
     */
    public final void setMethod(String method) {
        this.method = method;
    }

    public final String getUrl() {
        return url;
    }

    public final String getMethod() {
        return method;
    }

    @Override
    public final String toString() {
        return "WebViewBusData{" +
                "jsonArrayEvents='" + jsonArrayEvents + '\'' +
                ", eventType='" + eventType + '\'' +
                ", headers=" + headers +
                ", body='" + body + '\'' +
                ", url='" + url + '\'' +
                ", imd=" + imd +
                ", method='" + method + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    private WebViewBusData() {}

    /**
     * A standalone Base64 encoder using the standard alphabet. It reads no instance state.
     */
    public static String encodeBase64(byte[] data) {
        final String BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

        // 计算填充'='的个数
        int nPaddingCount = (3 - data.length % 3) % 3;
        // Leftover byte counts 0, 1 and 2 give padding 0, 2 and 1. The same number of zero bytes
        // is appended, so the last 3-byte group can always be read in full.
        byte[] newData = new byte[data.length + nPaddingCount];
        System.arraycopy(data, 0, newData, 0, data.length);

        StringBuilder result = new StringBuilder();

        int i = 0;

        // 按3字节一组的规则进行转换
        while (i < data.length) {
            int n = ((newData[i] & 0xFF) << 16)
                    + ((newData[i + 1] & 0xFF) << 8)
                    + (newData[i + 2] & 0xFF);

            result.append(BASE64_CHARS.charAt((n >> 18) & 0x3F));
            result.append(BASE64_CHARS.charAt((n >> 12) & 0x3F));
            result.append(BASE64_CHARS.charAt((n >> 6) & 0x3F));
            result.append(BASE64_CHARS.charAt(n & 0x3F));

            i += 3;
        }

        String strPadding = "==";
        // Example: two input bytes form one padded group of 4 characters. The last character is
        // dropped and one '=' is added. Empty input returns an empty string.
        return result.substring(0, result.length() - nPaddingCount) + strPadding.substring(0, nPaddingCount);
    }
}

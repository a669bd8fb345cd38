/*
 * Stand-in for the DCloud uni-app host runtime (io.dcloud): answers a page's plugin call by
 * running its callback in the page.
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public final class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 2;

    private JSUtil() {
    }

    /** Calls the page's callback with a JSON message; keepCallback keeps it for more answers. */
    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean keepCallback) {
        String script = "window.plus&&plus.bridge.callbackFromNative(" + JSONObject.quote(callbackId)
                + ",{status:" + status + ",message:" + message + ",keepCallback:" + keepCallback + "});";
        webview.executeScript(script);
    }
}

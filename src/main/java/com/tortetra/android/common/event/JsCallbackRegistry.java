package com.tortetra.android.common.event;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the callback names a page passed with each device/BLE bridge call (put) and answers the
 * page later through __yzbapp_js_bridge_callback (callJs / evaluateJs). A call the page never made
 * is not answered.
 */
public class JsCallbackRegistry {

    private static final JsCallbackRegistry INSTANCE = new JsCallbackRegistry();

    private final Map<String, String> requests = new HashMap<>();

    public static JsCallbackRegistry getInstance() {
        return INSTANCE;
    }

    /** content: the page's JSON with __yzbapp_js_success_name / __yzbapp_js_fail_name. */
    public synchronized void put(String event, String content) {
        requests.put(event, content);
    }

    /** The page's arguments of its last call of this event, or null. */
    public synchronized JSONObject get(String event) {
        try {
            String content = requests.get(event);
            return content == null ? null : new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /** Answers through loadUrl("javascript:..."). */
    public void callJs(WebView webView, String event, String data, boolean success, int code) {
        send(webView, event, data, success, code, false);
    }

    /** Answers through evaluateJavascript. */
    public void evaluateJs(WebView webView, String event, String data, boolean success, int code) {
        send(webView, event, data, success, code, true);
    }

    private void send(WebView webView, String event, String data, boolean success, int code, boolean evaluate) {
        JSONObject request = get(event);
        if (webView == null || request == null) {
            return;
        }
        String name = request.optString(success ? "__yzbapp_js_success_name" : "__yzbapp_js_fail_name");
        if (name.isEmpty()) {
            return;
        }
        if (data == null) {
            data = code == -1 ? "" : "{\"errcode\":" + code + "}";
        }
        String script = "__yzbapp_js_bridge_callback('" + escape(name) + "','" + escape(data) + "')";
        webView.post(() -> {
            if (evaluate) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script.replace("%", "%25"));
            }
        });
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}

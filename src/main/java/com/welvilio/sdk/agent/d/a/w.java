package com.welvilio.sdk.agent.d.a;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welvilio.sdk.agent.jsbridge.JsBridgeHandler;
import com.welvilio.sdk.core.AgentCore;

/**
 * X5 WebView hooks: m sets the client (and gives the page the agent's JS bridge), the others
 * report page loads and errors as "h5" events.
 */
public final class w {

    private w() {
    }

    public static void m(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
        if (AgentCore.get() != null) {
            view.addJavascriptInterface(new JsBridgeHandler(), JsBridgeHandler.NAME);
        }
    }

    /** onPageFinished. */
    public static void n(WebView view, String url) {
        Trace.pageEnded(url, true, 0, null);
    }

    public static void f(WebView view, int errorCode, String description, String failingUrl) {
        Trace.pageEnded(failingUrl, true, errorCode, description);
    }

    public static void g(WebView view, WebResourceRequest request, WebResourceError error) {
        Trace.pageEnded(String.valueOf(request.getUrl()), true, error.getErrorCode(), String.valueOf(error.getDescription()));
    }

    public static void h(WebView view, WebResourceRequest request, WebResourceResponse response) {
        Trace.pageEnded(String.valueOf(request.getUrl()), true, response.getStatusCode(), "HTTP " + response.getStatusCode());
    }

    public static void i(WebView view, SslErrorHandler handler, SslError error) {
        Trace.pageEnded(error.getUrl(), true, error.getPrimaryError(), "SSL error " + error.getPrimaryError());
    }
}

package com.welvilio.sdk.agent.d.a;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.sdk.agent.jsbridge.JsBridgeHandler;
import com.welvilio.sdk.core.AgentCore;

import java.util.Map;

/**
 * WebView hooks (system WebView; c takes the X5 one): c/o do the call they replace (o also
 * gives the page the agent's JS bridge), the others sit in WebViewClient/WebChromeClient
 * callbacks and report page loads and errors as "h5" events.
 */
public final class u {

    private u() {
    }

    public static void c(com.tencent.smtt.sdk.WebView view, String url, Map<String, String> headers) {
        Trace.pageStarted(url);
        view.loadUrl(url, headers);
    }

    public static void o(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
        if (AgentCore.get() != null) {
            view.addJavascriptInterface(new JsBridgeHandler(), JsBridgeHandler.NAME);
        }
    }

    /** onProgressChanged: the page is fully loaded at 100. */
    public static void k(WebView view, int progress) {
        if (progress == 100 && view != null) {
            Trace.pageEnded(view.getUrl(), false, 0, null);
        }
    }

    /** onPageFinished. */
    public static void p(WebView view, String url) {
        Trace.pageEnded(url, true, 0, null);
    }

    public static void e(WebView view, int errorCode, String description, String failingUrl) {
        Trace.pageEnded(failingUrl, true, errorCode, description);
    }

    public static void f(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && error != null) {
            Trace.pageEnded(String.valueOf(request.getUrl()), true, error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }

    public static void g(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (request != null && response != null) {
            Trace.pageEnded(String.valueOf(request.getUrl()), true, response.getStatusCode(), "HTTP " + response.getStatusCode());
        }
    }

    public static void h(WebView view, SslErrorHandler handler, SslError error) {
        if (error != null) {
            Trace.pageEnded(error.getUrl(), true, error.getPrimaryError(), "SSL error " + error.getPrimaryError());
        }
    }
}

package com.welvilio.sdk.agent.d.a;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * WebView hooks (system WebView; c takes the X5 one): c/o do the call they replace, the others
 * sit in WebViewClient/WebChromeClient callbacks and record page loads and errors.
 */
public final class u {

    private u() {
    }

    public static void c(com.tencent.smtt.sdk.WebView view, String url, Map<String, String> headers) {
        ApmRecorder.mark("webview.load", url);
        view.loadUrl(url, headers);
    }

    public static void o(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
    }

    /** onProgressChanged: records the page once it is fully loaded. */
    public static void k(WebView view, int progress) {
        if (progress == 100) {
            ApmRecorder.mark("webview.loaded", view == null ? null : view.getUrl());
        }
    }

    /** onPageFinished. */
    public static void p(WebView view, String url) {
        ApmRecorder.mark("webview.pageFinished", url);
    }

    public static void e(WebView view, int errorCode, String description, String failingUrl) {
        ApmRecorder.mark("webview.error", failingUrl + " " + errorCode + " " + description);
    }

    public static void f(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && error != null) {
            ApmRecorder.mark("webview.error", request.getUrl() + " " + error.getErrorCode() + " " + error.getDescription());
        }
    }

    public static void g(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (request != null && response != null) {
            ApmRecorder.mark("webview.httpError", request.getUrl() + " " + response.getStatusCode());
        }
    }

    public static void h(WebView view, SslErrorHandler handler, SslError error) {
        if (error != null) {
            ApmRecorder.mark("webview.sslError", error.getUrl() + " " + error.getPrimaryError());
        }
    }
}

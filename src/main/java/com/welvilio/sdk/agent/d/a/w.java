package com.welvilio.sdk.agent.d.a;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** X5 WebView hooks: m sets the client, the others record page loads and errors. */
public final class w {

    private w() {
    }

    public static void m(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
    }

    /** onPageFinished. */
    public static void n(WebView view, String url) {
        ApmRecorder.mark("webview.pageFinished", url);
    }

    public static void f(WebView view, int errorCode, String description, String failingUrl) {
        ApmRecorder.mark("webview.error", failingUrl + " " + errorCode + " " + description);
    }

    public static void g(WebView view, WebResourceRequest request, WebResourceError error) {
        ApmRecorder.mark("webview.error", request.getUrl() + " " + error.getErrorCode() + " " + error.getDescription());
    }

    public static void h(WebView view, WebResourceRequest request, WebResourceResponse response) {
        ApmRecorder.mark("webview.httpError", request.getUrl() + " " + response.getStatusCode());
    }

    public static void i(WebView view, SslErrorHandler handler, SslError error) {
        ApmRecorder.mark("webview.sslError", error.getUrl() + " " + error.getPrimaryError());
    }
}

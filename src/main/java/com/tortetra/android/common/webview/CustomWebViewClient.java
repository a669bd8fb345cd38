/*
 * Handles page lifecycle, navigation and error callbacks for an X5 WebView and forwards some of
 * them to two optional listeners, which are set through chaining setters. onPageStarted records
 * the loading URL in lastUrl, and shouldOverrideUrlLoading checks it to decide whether a link with
 * another scheme is reloaded in place. When a PageListener is set, http, https, alipays: and
 * weixin: links go to it instead of loading in the view. Without one, every navigation falls
 * through to the default handling. SSL errors always cancel the load.
 */
package com.tortetra.android.common.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welvilio.sdk.agent.d.a.w;
import com.tortetra.android.common.utils.Logger2;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

    /**
     * Optional; when null, page events are not forwarded and URL loading keeps the default
     * behaviour.
     */
    private PageListener pageListener;


    @Override
    public void onPageFinished(WebView webView, String url) {
        w.n(webView, url);
        if (pageListener != null) {
            pageListener.onPageFinished(webView, url);
        }
        super.onPageFinished(webView, url);
    }

    /**
     * Optional; it is told about every URL passed through the String shouldOverrideUrlLoading,
     * before any routing decision.
     */
    private UrlListener urlListener;

    /**
     * Returns this, so setUrlListener and setPageListener can be chained on a new instance.
     */
    public CustomWebViewClient setUrlListener(UrlListener listener) {
        urlListener = listener;
        return this;
    }

    public CustomWebViewClient setPageListener(PageListener listener) {
        pageListener = listener;
        return this;
    }

    /**
     * URL of the most recent page start or listener-opened link; null until the first of either.
     */
    private String lastUrl;

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Recorded first so the override check can recognise a later request for this same URL.
        lastUrl = url;
        super.onPageStarted(webView, url, bitmap);

        if (pageListener != null) {
            pageListener.onPageStarted(webView, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        w.i(webView, sslErrorHandler, sslError);
        // The handshake failure is always cancelled and never proceeded, so pages with certificate
        // errors do not load.
        sslErrorHandler.cancel();
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The superclass result is returned unchanged; this override only logs each requested
        // resource URL.
        WebResourceResponse response = super.shouldInterceptRequest(webView, url);
        Logger2.logInfo("测试一下url="+url);
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {

        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger2.logInfo("MyWebUrl=" + url);

        if (urlListener != null) {
            urlListener.updateShareUrl(url);
        }
        if (pageListener != null) {

            if (!TextUtils.isEmpty(url) && (url.contains("http://")
                    || url.contains("https://")
                    || url.contains("alipays:")
                    || url.contains("weixin:"))) {

                pageListener.shouldOpenUrl(webView, url);
                lastUrl = url;
            } else if (lastUrl != null && lastUrl.equals(url)) {
                webView.loadUrl(url);
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }

        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // Reached only when the listener took the URL or it was reloaded above, telling the view
        // not to load it itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        w.f(webView,errorCode,description,failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        w.g(webView,webResourceRequest,webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        w.h(webView,webResourceRequest,webResourceResponse);
    }

    public interface UrlListener {
        void updateShareUrl(String url);
    }

    public interface PageListener {
        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void shouldOpenUrl(WebView webView, String url);
    }
}

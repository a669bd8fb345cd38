package com.syvonix.lib.applet.page.view.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syvonix.lib.applet.config.AppConfig

/** The web view client of an applet page: hands its loading steps to the page. */
class PageWebViewClient(
    private val appConfig: AppConfig,
    private val callback: PageWebViewCallback
) : WebViewClient() {

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        callback.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        callback.onPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        callback.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        callback.onReceivedError(view, error?.description?.toString(), request?.isForMainFrame == true, request?.url?.toString())
    }
}

package com.syvonix.lib.applet.page.view.webview

import android.webkit.WebView
import com.syvonix.lib.applet.net.domain.DomainCheckResult

/** What a page's web view reports of its loading. */
interface PageWebViewCallback {
    fun doUpdateVisitedHistory(webView: WebView, url: String, isReload: Boolean)
    fun onPageFinished(webView: WebView, url: String)
    fun onReceivedError(view: WebView?, description: String?, isForMainFrame: Boolean, failingUrl: String?)
    fun onPageStarted(webView: WebView, url: String)
    fun onDomainCheckFailed(result: DomainCheckResult?, url: String?)
}

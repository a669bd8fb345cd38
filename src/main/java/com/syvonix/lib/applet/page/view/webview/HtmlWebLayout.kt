package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.api.ApiHandler
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.net.domain.DomainCheckResult

/**
 * The web-view component of an applet page: shows a web page over the page, or a notice when the
 * page's address is not one of the applet's business domains. The web page's calls
 * (window.FinAppJSCore.invoke) go to the web APIs, and their answers back to the page.
 */
@SuppressLint("ViewConstructor")
class HtmlWebLayout(
    context: Context,
    private val appConfig: AppConfig,
    private val webApisManager: ApiHandler,
    private val pageWebView: PageWebView,
    private val callback: HtmlWebLayoutCallback
) : FrameLayout(context), IBridge {

    private val webView = FinWebView(context)
    private val notice = TextView(context).apply { visibility = GONE }
    private var needClearHistory = false
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    val webViewId: Int
        get() = webView.viewId

    interface HtmlWebLayoutCallback {
        fun onBackStateChanged()
        fun onReceivedTitle(title: String)
    }

    init {
        webView.jsHandler = this
        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                if (needClearHistory) {
                    view.clearHistory()
                    needClearHistory = false
                }
                callback.onBackStateChanged()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (!title.isNullOrBlank()) callback.onReceivedTitle(title)
            }

            override fun onShowFileChooser(
                view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams
            ): Boolean {
                fileCallback?.onReceiveValue(null)
                fileCallback = callback
                (context as? Activity)?.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST)
                return true
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(notice, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getWebView(): FinWebView = webView

    /** Shown with a page loaded in it. */
    fun isActive(): Boolean = visibility == VISIBLE && webView.url != null

    /** Goes back in the web page's history; false when there is none. */
    fun goBack(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun evaluateJavascript(js: String, callback: ValueCallback<String>?) = webView.evaluateJavascript(js, callback)

    /** Hands the files picked for the web page's file input back to it. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST) return
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        fileCallback = null
    }

    fun getUrl(): String? = webView.url

    fun getUserAgent(): String? = webView.settings.userAgentString

    fun loadUrl(url: String) = webView.loadUrl(url)

    fun loadSrc(src: String, headers: Map<String, String>?) {
        visibility = VISIBLE
        if (headers == null) webView.loadUrl(src) else webView.loadUrl(src, headers)
    }

    fun setNeedClearWebViewHistory(need: Boolean) {
        needClearHistory = need
    }

    /** A page outside the business domains is not shown; a notice says why. */
    fun updateDomainCheck(result: DomainCheckResult) {
        val legal = result == DomainCheckResult.LEGAL
        webView.visibility = if (legal) VISIBLE else GONE
        notice.visibility = if (legal) GONE else VISIBLE
        notice.text = if (legal) "" else "不支持打开非业务域名的页面"
    }

    override fun invoke(event: String?, params: String?, callbackId: String?) =
        webApisManager.handle(Event(event, params, callbackId), this)

    override fun invoke(event: String?, params: String?): String? = null

    override fun publish(event: String?, params: String?, viewIds: String?) {}

    override fun callback(callbackId: String?, result: String?) =
        webView.loadJavaScript("javascript:FinChatJSBridge.invokeCallbackHandler($callbackId,$result)")

    override fun webInvoke(event: String?, params: String?, callbackId: String?) {}

    override fun webPublish(event: String?, params: String?, viewIds: String?) {}

    override fun webCallback(callbackId: String?, result: String?) {}

    companion object {
        private const val FILE_CHOOSER_REQUEST = 0x4A1
    }
}

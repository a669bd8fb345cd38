package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.syvonix.lib.applet.interfaces.IBridge
import java.util.concurrent.atomic.AtomicInteger

/**
 * A web view of the applet SDK: it has an id the applet's scripts address it by, and its scripts
 * reach the SDK through jsHandler (window.FinAppJSCore.invoke / publish / callback).
 */
@SuppressLint("SetJavaScriptEnabled")
open class FinWebView(context: Context) : WebView(context) {

    val viewId: Int = NEXT_ID.incrementAndGet()

    var jsHandler: IBridge? = null

    private var onScrollListener: OnScrollListener? = null

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(JsCore(), "FinAppJSCore")
    }

    open fun tag(): String = "FinWebView"

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    fun setScrollBarEnabled(vertical: Boolean, horizontal: Boolean) {
        isVerticalScrollBarEnabled = vertical
        isHorizontalScrollBarEnabled = horizontal
    }

    /** Runs "javascript:..." in this view, on its thread. */
    @JvmOverloads
    fun loadJavaScript(js: String, callback: ValueCallback<String>? = null) {
        val script = js.removePrefix("javascript:")
        post { evaluateJavascript(script, callback) }
    }

    public override fun computeVerticalScrollRange(): Int = super.computeVerticalScrollRange()

    /** What the scripts in this view call. */
    inner class JsCore {
        @JavascriptInterface
        fun invoke(event: String?, params: String?, callbackId: String?) = jsHandler?.invoke(event, params, callbackId)

        @JavascriptInterface
        fun invokeSync(event: String?, params: String?): String? = jsHandler?.invoke(event, params)

        @JavascriptInterface
        fun publish(event: String?, params: String?, viewIds: String?) = jsHandler?.publish(event, params, viewIds)
    }

    companion object {
        private val NEXT_ID = AtomicInteger()
    }
}

package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.view.MotionEvent
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.WebViewBridge

/**
 * The web view of one applet page. Its scripts report viewReady and DOMContentLoaded through its
 * bridge; touches it receives are passed to a passive listener too.
 */
@SuppressLint("ViewConstructor")
class PageWebView(activity: FinAppHomeActivity) : BaseWebView(activity) {

    @JvmField
    val finAppContext: FinAppContext = activity.appContext

    private val bridge: WebViewBridge = WebViewBridge(this)
    private var viewReady = false
    private var domContentLoaded = false
    private var holdKeyboard = false
    private var passivityTouchListener: OnPassivityTouchListener? = null

    interface OnPassivityTouchListener {
        fun onInterceptTouchEvent(ev: MotionEvent?)
        fun onDispatchTouchEvent(ev: MotionEvent?)
        fun onTouchEvent(ev: MotionEvent?)
    }

    init {
        jsHandler = bridge
    }

    fun getPageWebViewBridge(): WebViewBridge = bridge

    fun isViewReady(): Boolean = viewReady

    fun setViewReady(ready: Boolean) {
        viewReady = ready
    }

    fun isDomContentLoaded(): Boolean = domContentLoaded

    fun setDomContentLoaded(loaded: Boolean) {
        domContentLoaded = loaded
    }

    /** The page has loaded its document. */
    fun isReady(): Boolean = domContentLoaded

    fun setHoldKeyboard(hold: Boolean?) {
        holdKeyboard = hold == true
    }

    fun setOnPassivityTouchListener(listener: OnPassivityTouchListener?) {
        passivityTouchListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        passivityTouchListener?.onInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        passivityTouchListener?.onDispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        passivityTouchListener?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
}

package com.syvonix.lib.applet.page.view.webview

import android.content.Context

/** A page's web view, which asks its page container whether back navigation is locked. */
open class BaseWebView(context: Context) : FinWebView(context) {

    protected var swipeCallback: Callback? = null

    interface Callback {
        fun isNavigationLocked(): Boolean
    }

    fun setSwipeListener(callback: Callback?) {
        swipeCallback = callback
    }
}

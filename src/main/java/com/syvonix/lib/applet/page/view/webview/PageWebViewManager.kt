package com.syvonix.lib.applet.page.view.webview

import com.syvonix.lib.applet.main.FinAppHomeActivity

/** Creates page web views; one is made ahead while the service loads, for the next page. */
class PageWebViewManager(private val activity: FinAppHomeActivity) {

    private var prepared: PageWebView? = null

    fun prepare() {
        if (prepared == null) prepared = PageWebView(activity)
    }

    fun createPageWebView(): PageWebView = prepared?.also { prepared = null } ?: PageWebView(activity)
}

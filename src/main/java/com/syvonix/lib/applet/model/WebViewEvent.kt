package com.syvonix.lib.applet.model

/** An event for a page's web view that waits until the page can take it. */
data class WebViewEvent(val name: String, val params: String?, val webViewId: Int)

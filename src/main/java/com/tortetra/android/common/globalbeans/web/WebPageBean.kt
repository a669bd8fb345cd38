package com.tortetra.android.common.globalbeans.web

import com.tortetra.android.common.webview.UrlSource

/** Address of a web page to open (WebNavigator / WebPageLauncher). */
open class WebPageBean(private val url: String) : UrlSource {
    override fun url(): String = url
}

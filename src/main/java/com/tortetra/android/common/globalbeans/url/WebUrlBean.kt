/*
 * Supplies a fixed URL through UrlSource; the three-argument constructor drops isQuit and
 * doInjection.
 */
package com.tortetra.android.common.globalbeans.url

import com.tortetra.android.common.webview.UrlSource

class WebUrlBean(private val url: String) : UrlSource {
    constructor(url: String, isQuit: Boolean, doInjection: Boolean) : this(url)

    override fun url(): String {
        return url
    }
}

package com.tortetra.android.common.globalbeans.web

/** WebPageBean under the name some screens use. */
class WebExtras(url: String) : WebPageBean(url)

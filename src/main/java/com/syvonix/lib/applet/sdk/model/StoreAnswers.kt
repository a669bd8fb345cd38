package com.syvonix.lib.applet.sdk.model

import com.syvonix.lib.applet.rest.model.FinStoreApp

/** The store's answer to a search of applets. */
class SearchAppletResponse(val list: List<FinStoreApp>? = null)

/** The applet a WeChat QR code stands for. */
class ParsedAppletInfo(val appId: String? = null, val codeId: String? = null)

package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.page.PageContainer

/** Runs block on the open page that holds the web view webViewId; false when none does. */
internal fun FinAppletContainer.withPage(webViewId: Int, block: PageContainer.() -> Unit): Boolean =
    pageManager.getPageContainer(webViewId)?.apply(block) != null

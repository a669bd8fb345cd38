package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppInfo

/** How an applet is to be loaded, from its info. */
object MainUtils {

    /** The applet comes as subpackages rather than one archive. */
    @JvmStatic
    fun isSubpackagesEnabled(appInfo: FinAppInfo): Boolean = !appInfo.packages.isNullOrEmpty()
}

/** An applet opened from a preview code. */
fun isPreviewApp(appInfo: FinAppInfo): Boolean = appInfo.appType == "preview"

/** An applet opened from the developer tools for debugging. */
fun isDebugApp(appInfo: FinAppInfo): Boolean = appInfo.appType == "debug"

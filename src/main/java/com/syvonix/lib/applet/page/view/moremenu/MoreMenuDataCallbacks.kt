package com.syvonix.lib.applet.page.view.moremenu

import android.graphics.Bitmap

/**
 * Handlers of more-menu items that answer in the applet's own process, kept under the id that the
 * item's menuButtonList call names (appId, path, menuId, menu data JSON, image); each is taken once.
 */
object MoreMenuDataCallbacks {

    @JvmStatic
    val menuDataCallbacks = HashMap<String, (String, String, String, String, Bitmap?) -> Unit>()
}

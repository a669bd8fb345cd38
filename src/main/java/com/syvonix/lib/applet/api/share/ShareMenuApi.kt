/*
 * Shows or hides the current page's forward menu for "showShareMenu" and "hideShareMenu". Both
 * read an optional "menus" array, keep only "shareAppMessage" and "shareTimeline", and always
 * report success. Other event names get no callback.
 */
package com.syvonix.lib.applet.api.share

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.file.json.isJsonObjectEmpty
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

internal class ShareMenuApi(
    private val activity: FinAppHomeActivity
) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("showShareMenu", "hideShareMenu")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "hideShareMenu" -> hideMenu(param, callback)
            "showShareMenu" -> showMenu(param, callback)
        }
    }

    private fun hideMenu(param: JSONObject, callback: ICallback) {
        // The default applies when param is empty or has no non-empty menus array.
        val menus = arrayListOf("shareAppMessage", "shareTimeline")
        if (!param.isJsonObjectEmpty()) {
            param.optJSONArray("menus")?.let { array ->
                array.length().takeIf { it > 0 }?.let {
                    // A non-empty array replaces the default, so ["foo"] leaves the list empty
                    // until the fallback below.
                    menus.clear()
                    for (i in 0 until it) {
                        when (val menu = array.optString(i)) {
                            "shareAppMessage", "shareTimeline" -> {
                                menus.add(menu)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
        // menus 为空，则使用全部
        if (!menus.contains("shareAppMessage") && !menus.contains("shareTimeline")) {
            menus.add("shareAppMessage")
            menus.add("shareTimeline")
        }

        // Only shareAppMessage triggers a hide; ["shareTimeline"] alone succeeds without hiding
        // anything.
        if (menus.contains("shareAppMessage")) {
            activity.finAppletContainer.currentPage?.hideForwardMenu()
        }

        callback.onSuccess(null)
    }

    private fun showMenu(param: JSONObject, callback: ICallback) {
        // Unlike hide, the default here covers only shareAppMessage.
        val menus = arrayListOf("shareAppMessage")
        if (!param.isJsonObjectEmpty()) {
            param.optJSONArray("menus")?.let { array ->
                array.length().takeIf { it > 0 }?.let {
                    // With no fallback here, an array of only unknown names such as ["foo"] shows
                    // nothing yet still succeeds.
                    menus.clear()
                    for (i in 0 until it) {
                        when (val menu = array.optString(i)) {
                            "shareAppMessage", "shareTimeline" -> {
                                menus.add(menu)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
        // Either name shows the same forward menu, and a missing currentPage skips the call
        // silently.
        if (menus.contains("shareAppMessage") || menus.contains("shareTimeline")) {
            activity.finAppletContainer.currentPage?.showForwardMenu()
        }
        callback.onSuccess(null)
    }
}

/*
 * Scrolls the applet's current page for the pageScrollTo bridge call, passing the scroll offset,
 * duration and target id from the call's parameters to the page and then reporting success.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class PageScrollApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("pageScrollTo")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "pageScrollTo" -> {
                pageScrollTo(param, callback)
            }
            else -> {
            }
        }
    }

    private fun pageScrollTo(obj: JSONObject, callback: ICallback) {
        // Only an empty object fails; in a non-empty one, missing numbers are read by optInt as 0.
        if (obj.length() < 1) {
            callback.onFail()
            return
        }
        // scrollTop goes through DensityUtil2.dp2px with the activity before it reaches the page.
        val scrollTop = DensityUtil2.dp2px(activity, obj.optInt("scrollTop"))
        val duration = obj.optInt("duration")
        val scrollId = obj.optString("scrollId")
        // With no current page nothing scrolls, yet success is still reported.
        activity.finAppletContainer.currentPage?.scrollPageTo(scrollTop, duration, scrollId)
        callback.onSuccess(null)
    }
}

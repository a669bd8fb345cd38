/*
 * Forwards every invokeNativeViewTask request's parameters, as a JSON string, to the container's
 * current page with the callback; with no current page nothing is sent and the callback is never
 * called.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class InvokeNativeViewTaskApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("invokeNativeViewTask")
    }

    override fun invoke(event: String?, param: JSONObject, callback: ICallback?) {
        activity.finAppletContainer.currentPage?.let {
            it.sendToPage(param.toString(), callback)
        }
    }
}

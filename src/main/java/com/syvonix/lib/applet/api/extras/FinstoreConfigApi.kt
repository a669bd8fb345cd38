/*
 * Answers the "getFinstoreConfig" event by reading the applet info string from the hosting
 * FinAppHomeActivity's container and returning it as a JSON object. An empty string, a string that
 * is not a JSON object, or an activity of another type all end in onFail.
 */
package com.syvonix.lib.applet.api.extras

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

internal class FinstoreConfigApi(private val activity: Activity) : BaseApi(activity) {
    override fun apis(): Array<String> {
        return arrayOf("getFinstoreConfig")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Any other event name falls through without calling the callback at all.
        when (event) {
            "getFinstoreConfig" -> loadConfig(callback)
        }
    }

    private fun loadConfig(callback: ICallback) {
        try {
            val config = (activity as FinAppHomeActivity).finAppletContainer.getFinAppletInfo()
            if (config.isEmpty()) {
                callback.onFail()
                return
            }
            callback.onSuccess(JSONObject(config))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFail()
        }
    }
}

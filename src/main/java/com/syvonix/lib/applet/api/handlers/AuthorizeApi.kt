/*
 * Exposes a single "authorize" API whose handler reports success at once with no data and never
 * reads its parameters; invoke leaves any other event name unanswered.
 */
package com.syvonix.lib.applet.api.handlers

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

class AuthorizeApi(mActivity: Activity) : BaseApi(mActivity) {

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "authorize" -> {
                authorize(param, callback)
            }
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("authorize")
    }

    private fun authorize(param: JSONObject, callback: ICallback) {
        callback.onSuccess(null)
    }

}

/*
 * Registers an API whose only name is the empty string; its invoke ignores every event and
 * parameter and never calls the callback.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class EmptyApi(activity: FinAppHomeActivity) : BaseApi(activity) {

    override fun apis(): Array<String> = API_NAMES

    override fun invoke(event: String?, param: JSONObject?, callback: ICallback?) {
    }

    companion object {
        private val API_NAMES = arrayOf("")
    }
}

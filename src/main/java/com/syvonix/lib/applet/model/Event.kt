package com.syvonix.lib.applet.model

import org.json.JSONObject

/** A call from the applet's service or page: the API's name, its parameters and the callback id. */
class Event @JvmOverloads constructor(val name: String?, val params: String?, val callbackId: String? = null) {

    /** The parameters as JSON; empty when they are missing or not JSON. */
    val param: JSONObject by lazy {
        try {
            JSONObject(params ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
    }
}

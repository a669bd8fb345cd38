/*
 * Builds the JSON string a client sends to join a channel: the action name, channel id and type
 * "sdk" are wrapped in a JsonResult and then serialized.
 */
package com.syvonix.lib.applet.channel

import com.syvonix.lib.applet.bridge.result.JsonResult
import com.facebook.stetho.json.ObjectMapper as JsonMapper
import org.json.JSONObject

internal object ChannelMessenger {

    private fun toJson(obj: Any): String {
        // JsonMapper turns the wrapper object into a JSONObject, and the text of that object is
        // returned.
        return JsonMapper().convertValue(obj, JSONObject::class.java).toString()
    }

    fun connectToChannel(channelId: String): String {
        val jsonResult = JsonResult(
            JSONObject().put("action", "connectToChannel")
                .put("channelId", channelId)
                .put("type", "sdk")
        )
        return toJson(jsonResult)
    }
}

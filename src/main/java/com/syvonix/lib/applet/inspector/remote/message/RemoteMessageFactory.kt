package com.syvonix.lib.applet.inspector.remote.message

import org.json.JSONObject

/** Messages this device sends to the remote debugging server. */
object RemoteMessageFactory {

    /** Joins the debugging channel the developer opened (type 1: channel registration). */
    @JvmStatic
    fun createChannelMessage(channelId: String): String =
        JSONObject().put("type", 1).put("data", JSONObject().put("channelId", channelId)).toString()
}

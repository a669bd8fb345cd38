package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.player.PlayerEvents
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerErrorEventListener(private val pageCore: PageCore) :
    PlayerEvents.ErrorListener {
    override fun onError(player: PlayerEvents, what: Int, extra: Int, detail: String?) {
        // The what and extra codes are dropped, so the page sees only the message. With org.json,
        // put with a null detail removes the key, so errMsg is absent rather than null when no
        // detail is given.
        val json = JSONObject()
            .put("eventName", "onVideoError")
            .put("videoPlayerId", player.playerId)
            .put(
            "errMsg",
            detail
        )
        pageCore.publishToWebView("custom_event_onVideoEvent", m.c(json))
    }

}

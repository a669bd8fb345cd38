/*
 * Sends the player's buffered-percentage updates to the web view as onVideoProgress events on the
 * custom_event_onVideoEvent channel. Each event carries the player id, so the page can tell
 * concurrent players apart.
 */
package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.player.PlayerEvents
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerBufferingEventListener(private val pageCore: PageCore) :
    PlayerEvents.BufferingListener {
    override fun onBufferingUpdate(player: PlayerEvents, percent: Int) {

        val json = JSONObject()
            .put("eventName", "onVideoProgress")
            .put("videoPlayerId", player.playerId)
            .put("buffered", percent)
        pageCore.publishToWebView("custom_event_onVideoEvent", m.c(json))

    }
}

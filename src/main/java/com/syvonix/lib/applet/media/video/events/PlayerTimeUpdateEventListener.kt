/*
 * Sends each playback progress tick to the web view as an onVideoTimeUpdate event, with duration
 * and current position converted to seconds.
 */
package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.player.PlayerEvents
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerTimeUpdateEventListener(private val pageCore: PageCore) :
    PlayerEvents.TimeUpdateListener {
    override fun onTimeUpdate(player: PlayerEvents, position: Int, duration: Int) {

        val json = JSONObject()
            .put("eventName", "onVideoTimeUpdate")
            .put("duration", duration / 1000F) // ms to s
            .put("currentTime", position / 1000F) // ms to s
            .put("videoPlayerId", player.playerId)

        pageCore.publishToWebView(
            "custom_event_onVideoEvent", m.c(json)
        )

    }
}

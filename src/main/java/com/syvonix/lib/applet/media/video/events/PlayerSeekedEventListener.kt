/*
 * After a seek completes, sends an onVideoSeeked event to the web view with the player id and the
 * position where playback landed, read from the player at callback time.
 */
package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.player.PlayerEvents
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerSeekedEventListener(private val pageCore: PageCore) : PlayerEvents.SeekedListener {

    override fun onSeeked(player: PlayerEvents) {

        val json = JSONObject()
            .put("eventName", "onVideoSeeked")
            .put("videoPlayerId", player.playerId)
            .put("position", player.currentPosition / 1000) // ms to whole seconds

        pageCore.publishToWebView("custom_event_onVideoEvent", m.c(json))
    }
}

/*
 * Sends each show or hide of a video view's controls to the web view as an onVideoControlsToggle
 * event on the shared video channel. The event carries the id from playerIdOf() and the new
 * visibility under "show".
 */
package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.VideoView
import com.syvonix.lib.applet.media.video.player.PlayerContext
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerControlsEventListener(private val pageCore: PageCore) :
    VideoView.ControlsListener {
    override fun onControlsToggle(playerContext: PlayerContext, visibility: Boolean) {

        val json = JSONObject()
            .put("eventName", "onVideoControlsToggle")
            .put("videoPlayerId", playerContext.playerIdOf())
            .put("show", visibility)
        pageCore.publishToWebView("custom_event_onVideoEvent", m.c(json))

    }
}

/*
 * Turns the player's numeric state changes into page events such as onVideoPlay, onVideoPause and
 * onVideoEnded. Each event is published on the custom_event_onVideoEvent channel with the player
 * id. Only the states listed in the when block produce an event.
 */
package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.player.PlayerEvents
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerStateEventListener(private val pageCore: PageCore) :
    PlayerEvents.StateListener {
    override fun onStateChanged(player: PlayerEvents, playerState: Int) {

        // The JSON stays null for any state not matched below, and a null JSON makes the publish
        // step at the end do nothing.
        var json: JSONObject? = null
        when (playerState) {
            2 -> {
                //状态变成了预加载

                json = JSONObject().put("eventName", "onVideoPreloadedMetaData")

            }
            3 -> {
                //状态变成已就绪

                json = JSONObject()
                    .put("eventName", "onVideoLoadedMetaData")
                    .put("width", player.videoWidth)
                    .put("height", player.videoHeight)
                    .put("duration", player.duration / 1000F) // ms to s

            }
            4 -> {
                //视频开始播放
                json = JSONObject().put("eventName", "onVideoPlay")

            }
            // States 5 and 6 both publish onVideoPause, so the page cannot tell them apart.
            5 -> {
                json = JSONObject().put("eventName", "onVideoPause")

            }
            6 -> {
                json = JSONObject().put("eventName", "onVideoPause")

            }
            7 -> {
                //播放完成
                json = JSONObject().put("eventName", "onVideoEnded")

            }
        }

        // The id is added after the when block so each branch doesn't repeat it; the safe calls
        // skip publishing for unmatched states.
        json?.put("videoPlayerId", player.playerId)?.let {
            pageCore.publishToWebView(
                "custom_event_onVideoEvent", m.c(it)
            )
        }
    }
}

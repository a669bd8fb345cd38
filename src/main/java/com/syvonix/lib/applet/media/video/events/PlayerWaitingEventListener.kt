/*
 * Sends an onVideoWaiting event to the web view only when the waiting callback reports code 701.
 * Every other what code, and the extra value, is ignored and nothing is published.
 */
package com.syvonix.lib.applet.media.video.events

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.media.video.player.PlayerEvents
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class PlayerWaitingEventListener(private val pageCore: PageCore) :
    PlayerEvents.WaitingListener {
    override fun onWaiting(player: PlayerEvents, what: Int, extra: Int) {
        var json: JSONObject? = null
        when (what) {
            //缓冲开始
            701 -> {
                json = JSONObject().put("eventName", "onVideoWaiting")
            }
        }
        json?.put("videoPlayerId", player.playerId)?.let {
            pageCore.publishToWebView("custom_event_onVideoEvent", m.c(it))
        }
    }
}

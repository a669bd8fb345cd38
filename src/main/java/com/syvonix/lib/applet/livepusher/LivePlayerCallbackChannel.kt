/*
 * Turns live player callbacks into named events on a native view's event channel. Each callback
 * sends one fixed event name with the player's params map, which the caller supplies unchanged.
 */
package com.syvonix.lib.applet.livepusher

import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.interfaces.INativeView

class LivePlayerCallbackChannel(private val channel: INativeView.EventChannel) :
    ILivePlayer.Callback {

  /**
   * Entering or leaving picture-in-picture carries no data from the player, so these two events
   * send an empty map.
   */
  override fun onEnterPictureInPicture() {
    channel.send("live_player_enterpictureinpicture", mapOf())
  }

  override fun onLeavePictureInPicture() {
    channel.send("live_player_leavepictureinpicture", mapOf())
  }

  override fun onFullScreenChange(params: Map<String, Any>) {
    channel.send("live_player_fullscreenchange", params)
  }

  override fun onAudioVolumeNotify(params: Map<String, Any>) {
    channel.send("live_player_audiovolumenotify", params)
  }

  override fun onNetStatus(params: Map<String, Any>) {
    channel.send("live_player_netstatus", params)
  }

  override fun onStateChange(params: Map<String, Any>) {
    channel.send("live_player_statechange", params)
  }

}

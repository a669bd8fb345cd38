package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.model.LivePlayerParams
import com.syvonix.lib.applet.model.ShowNativeViewParams

/** A live-stream player, registered by class name under "live-player" in the container's native components. */
interface ILivePlayer {

    fun onCreateLivePlayer(context: Context, model: LivePlayerParams?, params: ShowNativeViewParams, callback: Callback): View?

    fun onUpdateLivePlayer(context: Context, model: LivePlayerParams?, params: ShowNativeViewParams, view: View)

    fun onDestroyLivePlayer(context: Context, nativeViewId: String, view: View)

    fun onCreateEventHandler(context: Context, nativeViewId: String, view: View): EventHandler

    /** Tasks the page invokes on the view; data is the task's payload. */
    interface EventHandler {
        fun livePlayerPlay(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun liveplayerStop(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun liveplayerSnapshot(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun liveplayerPause(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun liveplayerResume(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePlayerMute(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun liveplayerRequestFullScreen(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePlayerExitFullScreen(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePlayerExitPictureInPicture(data: Map<String, Any>?, callback: INativeView.ICallback)
    }

    /** Events the view sends to the page. */
    interface Callback {
        fun onEnterPictureInPicture()
        fun onLeavePictureInPicture()
        fun onFullScreenChange(params: Map<String, Any>)
        fun onAudioVolumeNotify(params: Map<String, Any>)
        fun onNetStatus(params: Map<String, Any>)
        fun onStateChange(params: Map<String, Any>)
    }
}

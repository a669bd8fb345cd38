package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.model.LivePusherParams
import com.syvonix.lib.applet.model.ShowNativeViewParams

/** A live-stream pusher, registered by class name under "live-pusher" in the container's native components. */
interface ILivePusher {

    fun onCreateLivePusher(context: Context, model: LivePusherParams?, params: ShowNativeViewParams, callback: Callback): View?

    fun onUpdateLivePusher(context: Context, model: LivePusherParams?, params: ShowNativeViewParams, view: View)

    fun onDestroyLivePusher(context: Context, nativeViewId: String, view: View)

    fun onCreateEventHandler(context: Context, nativeViewId: String, view: View): EventHandler

    /** Tasks the page invokes on the view; data is the task's payload. */
    interface EventHandler {
        fun livePusherStopPreview(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherPauseBGM(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherResumeBGM(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherSetBGMVolume(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherResume(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherToggleTorch(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherSetMICVolume(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherStopBGM(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherPause(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherStart(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherStartPreview(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherPlayBGM(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherStop(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherSnapshot(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun livePusherSwitchCamera(data: Map<String, Any>?, callback: INativeView.ICallback)
    }

    /** Events the view sends to the page. */
    interface Callback {
        fun onError(params: Map<String, Any>)
        fun onStateChange(params: Map<String, Any>)
        fun onNetStatus(params: Map<String, Any>)
        fun onBgmStart()
        fun onBgmProgress(params: Map<String, Any>)
        fun onBgmComplete()
        fun onAudioVolumeNotify(params: Map<String, Any>)
    }
}

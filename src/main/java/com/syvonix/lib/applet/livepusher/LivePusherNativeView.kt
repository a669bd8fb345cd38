/*
 * Hosts a live pusher as a native view inside the applet page. On creation it looks up the class
 * name registered under "live-pusher", instantiates that class reflectively as an ILivePusher, and
 * asks it for both the view and an event handler. Later update, destroy and task calls go to that
 * same instance, so onCreateView must run first; before then, or when no class is registered,
 * those calls do nothing. Pusher callbacks return to the page through the event channel under
 * fixed event names.
 */
package com.syvonix.lib.applet.livepusher

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.LivePusherParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

class LivePusherNativeView : INativeView {

    /**
     * Assigned only in onCreateView; it stays null when no implementation is registered.
     */
    private var livePusher: ILivePusher? = null
    /**
     * Built by the pusher after its view exists; it receives every named task from
     * onInvokeNativeViewTask.
     */
    private var eventHandler: ILivePusher.EventHandler? = null

    override fun onCreateView(context: Context, params: ShowNativeViewParams, eventChannel: INativeView.EventChannel): View {
        // The context must be a FinAppHomeActivity; any other context makes this cast throw
        // ClassCastException.
        val activity = context as FinAppHomeActivity
        val plugins = activity.finAppletContainer.getNativeComponents()
        // The live-pusher implementation is registered by class name and created reflectively
        val livePusherClass = plugins?.get("live-pusher")
        if (livePusherClass != null) {
            // The registered class needs an accessible no-argument constructor; an unknown name,
            // or a class that is not an ILivePusher, throws here instead of failing silently.
            livePusher = Class.forName(livePusherClass).newInstance() as ILivePusher
        }

        // The untyped params are turned into LivePusherParams by a JSON round trip; with no
        // pusher, an empty placeholder View is returned so the page still gets a view.
        val view = livePusher?.onCreateLivePusher(
                context,
                gSon.fromJson(gSon.toJson(params.params), LivePusherParams::class.java),
                params,
                LivePusherCallbackForwarder(eventChannel)
        ) ?: View(context)

        // The handler is bound to this nativeViewId and the returned view; it is null when there
        // is no pusher.
        eventHandler = livePusher?.onCreateEventHandler(context, params.nativeViewId, view)

        return view
    }

    override fun onDestroyView(context: Context, nativeViewId: String, view: View) {
        livePusher?.onDestroyLivePusher(context, nativeViewId, view)
    }

    override fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View) {
        livePusher?.onUpdateLivePusher(
                context,
                if (params.params?.isEmpty() != false) {
                    null
                } else {
                    gSon.fromJson(gSon.toJson(params.params), LivePusherParams::class.java)
                },
                params,
                view
        )
    }

    override fun onInvokeNativeViewTask(
            context: Context,
            invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
            nativeView: View,
            callback: INativeView.ICallback
    ) {
        // Each task name maps to the handler method of the same name, which gets the raw data and
        // the callback. An unknown name, or a missing handler, leaves the callback uncalled.
        when (invokeNativeViewTaskParams.eventName) {
            "livePusherStopPreview" -> {
                eventHandler?.livePusherStopPreview(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherPauseBGM" -> {
                eventHandler?.livePusherPauseBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherResumeBGM" -> {
                eventHandler?.livePusherResumeBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSetBGMVolume" -> {
                eventHandler?.livePusherSetBGMVolume(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherResume" -> {
                eventHandler?.livePusherResume(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherToggleTorch" -> {
                eventHandler?.livePusherToggleTorch(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSetMICVolume" -> {
                eventHandler?.livePusherSetMICVolume(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStopBGM" -> {
                eventHandler?.livePusherStopBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherPause" -> {
                eventHandler?.livePusherPause(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStart" -> {
                eventHandler?.livePusherStart(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStartPreview" -> {
                eventHandler?.livePusherStartPreview(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherPlayBGM" -> {
                eventHandler?.livePusherPlayBGM(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherStop" -> {
                eventHandler?.livePusherStop(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSnapshot" -> {
                eventHandler?.livePusherSnapshot(invokeNativeViewTaskParams.data, callback)
            }
            "livePusherSwitchCamera" -> {
                eventHandler?.livePusherSwitchCamera(invokeNativeViewTaskParams.data, callback)
            }
        }
    }

    /**
     * Turns pusher callbacks into channel events with fixed names; events that carry no payload
     * send an empty map.
     */
    class LivePusherCallbackForwarder(private val channel: INativeView.EventChannel) : ILivePusher.Callback {
        override fun onError(params: Map<String, Any>) {
            channel.send("live_pusher_error", params)
        }

        override fun onStateChange(params: Map<String, Any>) {
            channel.send("live_pusher_statechange", params)
        }

        override fun onNetStatus(params: Map<String, Any>) {
            channel.send("live_pusher_netstatus", params)
        }

        override fun onBgmStart() {
            channel.send("live_pusher_bgmstart", emptyMap<String, Any>())
        }

        override fun onBgmProgress(params: Map<String, Any>) {
            channel.send("live_pusher_bgmprogress", params)
        }

        override fun onBgmComplete() {
            channel.send("live_pusher_bgmcomplete", emptyMap<String, Any>())
        }

        override fun onAudioVolumeNotify(params: Map<String, Any>) {
            channel.send("live_pusher_audiovolumenotify", params)
        }
    }
}

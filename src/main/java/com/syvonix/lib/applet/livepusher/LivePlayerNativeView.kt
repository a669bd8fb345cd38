/*
 * Hosts a live player view by creating the class registered under "live-player" and passing
 * creation, updates, destruction and tasks on to it. onCreateView must run first, because it sets
 * the player and the event handler that the other methods read. Player events go back through a
 * LivePlayerCallbackChannel wrapped around the given channel.
 */
package com.syvonix.lib.applet.livepusher

import android.content.Context
import android.view.View

import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.LivePlayerParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

/**
 * Native view that delegates to the live player implementation registered under "live-player".
 */
class LivePlayerNativeView : INativeView {

  /**
   * Stays null when no "live-player" class is registered; then update, destroy and task calls are
   * no-ops.
   */
  private var livePlayer: ILivePlayer? = null
  /**
   * Built for the view returned by onCreateView, or for the placeholder; every task in
   * onInvokeNativeViewTask goes through it.
   */
  private var eventHandler: ILivePlayer.EventHandler? = null

  override fun onCreateView(
      context: Context,
      params: ShowNativeViewParams,
      eventChannel: INativeView.EventChannel
  ): View {
    // The view must be created from a FinAppHomeActivity, or this cast fails.
    val activity = context as FinAppHomeActivity
    val nativeComponents = activity.finAppletContainer.getNativeComponents()
    val cls = nativeComponents?.get("live-player")
    cls?.let {
      // The registered name must be a fully qualified ILivePlayer class with a public no-argument
      // constructor, or reflective creation throws.
      livePlayer = Class.forName(cls).newInstance() as ILivePlayer
    }
    livePlayer?.let {
      // Serialising the untyped params map to JSON and parsing it back yields a typed
      // LivePlayerParams model.
      val model = gSon.fromJson<LivePlayerParams>(
          gSon.toJson(params.params),
          LivePlayerParams::class.java
      )

      val view = it.onCreateLivePlayer(
          context, model, params, LivePlayerCallbackChannel(eventChannel)
      )
      if (view != null) {
        eventHandler = livePlayer?.onCreateEventHandler(
            context, params.nativeViewId, view
        )
        return view
      }
    }
    // No live player implementation or no view created: fall back to an empty placeholder view
    val view = View(context)
    // A player that returned no view still gets an event handler bound to the placeholder, so
    // tasks are still routed to it.
    eventHandler = livePlayer?.onCreateEventHandler(
        context, params.nativeViewId, view
    )
    return view
  }

  override fun onDestroyView(context: Context, nativeViewId: String, view: View) {
    livePlayer?.onDestroyLivePlayer(context, nativeViewId, view)
  }

  override fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View) {
    livePlayer?.let {
      // A null or empty params map sends a null model to the player instead of a parsed one.
      val model = if (params.params.isNullOrEmpty()) {
        null
      } else {
        gSon.fromJson<LivePlayerParams>(gSon.toJson(params.params), LivePlayerParams::class.java)
      }
      it.onUpdateLivePlayer(context, model, params, view)
    }
  }

  override fun onInvokeNativeViewTask(
      context: Context,
      invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
      nativeView: View, callback: INativeView.ICallback
  ) {
    // Matching is exact and case-sensitive, so "livePlayerPlay" and "liveplayerStop" must arrive
    // exactly as written. An unknown name, or a null event handler, leaves the callback uncalled.
    when (invokeNativeViewTaskParams.eventName) {
      "livePlayerPlay" -> {
        eventHandler?.livePlayerPlay(invokeNativeViewTaskParams.data, callback)
      }
      "liveplayerStop" -> {
        eventHandler?.liveplayerStop(invokeNativeViewTaskParams.data, callback)
      }
      "liveplayerSnapshot" -> {
        eventHandler?.liveplayerSnapshot(invokeNativeViewTaskParams.data, callback)
      }
      "liveplayerPause" -> {
        eventHandler?.liveplayerPause(invokeNativeViewTaskParams.data, callback)
      }
      "liveplayerResume" -> {
        eventHandler?.liveplayerResume(invokeNativeViewTaskParams.data, callback)
      }
      "livePlayerMute" -> {
        eventHandler?.livePlayerMute(invokeNativeViewTaskParams.data, callback)
      }
      "liveplayerRequestFullScreen" -> {
        eventHandler?.liveplayerRequestFullScreen(invokeNativeViewTaskParams.data, callback)
      }
      "livePlayerExitFullScreen" -> {
        eventHandler?.livePlayerExitFullScreen(invokeNativeViewTaskParams.data, callback)
      }
      "livePlayerExitPictureInPicture" -> {
        eventHandler?.livePlayerExitPictureInPicture(invokeNativeViewTaskParams.data, callback)
      }
    }
  }
}

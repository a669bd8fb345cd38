package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.ShowNativeViewParams

/** A native view type that a page places over its web view (live-player, live-pusher, camera). */
interface INativeView {

    fun onCreateView(context: Context, params: ShowNativeViewParams, eventChannel: EventChannel): View

    fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View)

    fun onDestroyView(context: Context, nativeViewId: String, view: View)

    fun onInvokeNativeViewTask(
        context: Context,
        invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
        view: View,
        callback: ICallback
    )

    /** Sends the view's events to the page. */
    interface EventChannel {
        fun send(eventName: String, detail: Map<String, Any>)
    }

    interface ICallback {
        fun onSuccess(data: Map<String, Any>)
        fun onFail(data: Map<String, Any>)
    }
}

/*
 * Hosts a camera view by creating the class registered under "camera" and passing creation,
 * updates, destruction and tasks on to it. onCreateView must run first, because it sets the camera
 * and the event handler that the other methods read. Camera events reach the page through a
 * CameraCallbackChannel wrapped around the given channel.
 */
package com.syvonix.lib.applet.livepusher

import android.content.Context
import android.view.View

import com.syvonix.lib.applet.interfaces.ICamera
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

/**
 * Native view that delegates to the camera implementation registered under "camera".
 */
class CameraNativeView : INativeView {

    /**
     * Stays null until onCreateView finds and creates a registered camera; while it is null,
     * update, destroy and task calls do nothing.
     */
    private var camera: ICamera? = null
    private var eventHandler: ICamera.EventHandler? = null

    override fun onCreateView(
        context: Context,
        params: ShowNativeViewParams,
        eventChannel: INativeView.EventChannel
    ): View {
        val activity = context as FinAppHomeActivity
        val nativeComponents = activity.finAppletContainer.getNativeComponents()
        // A missing components map or key leaves camera null, so onCreateView returns the
        // placeholder view.
        val cls = nativeComponents?.get("camera")
        cls?.let {
            // The name must be a fully qualified class that implements ICamera and has a public
            // no-argument constructor, or this reflective creation throws.
            camera = Class.forName(cls).newInstance() as ICamera
        }
        camera?.let {
            // The untyped params map is serialised to JSON and parsed back, which turns its values
            // into a CameraParams model.
            val model = gSon.fromJson<CameraParams>(gSon.toJson(params.params), CameraParams::class.java)
            val view = it.onCreateCamera(context, model, params, CameraCallbackChannel(eventChannel))
            if (view != null) {
                eventHandler = camera?.onCreateEventHandler(context, params.nativeViewId, view)
                return view
            }
        }
        // No camera implementation or no view created: fall back to an empty placeholder view
        val view = View(context)
        // A camera that returned no view still gets an event handler bound to the placeholder, so
        // tasks can reach it.
        eventHandler = camera?.onCreateEventHandler(context, params.nativeViewId, view)
        return view
    }

    override fun onDestroyView(context: Context, nativeViewId: String, view: View) {
        camera?.onDestroyCamera(context, nativeViewId, view)
    }

    override fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View) {
        camera?.let {
            // A null or empty params map passes a null model instead of a parsed one.
            val model = if (params.params.isNullOrEmpty()) null else gSon.fromJson<CameraParams>(gSon.toJson(params.params), CameraParams::class.java)
            it.onUpdateCamera(context, model, params, view)
        }
    }

    override fun onInvokeNativeViewTask(
        context: Context,
        invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
        nativeView: View,
        callback: INativeView.ICallback
    ) {
        // Task names must match exactly. An unknown name, or a missing event handler, leaves the
        // callback uncalled.
        when(invokeNativeViewTaskParams.eventName) {
            "takeCameraPhoto" -> {
                eventHandler?.takeCameraPhoto(invokeNativeViewTaskParams.data, callback)
            }
            "cameraFrameListenerStart" -> {
                eventHandler?.cameraFrameListenerStart(invokeNativeViewTaskParams.data, callback)
            }
            "cameraFrameListenerStop" -> {
                eventHandler?.cameraFrameListenerStop(invokeNativeViewTaskParams.data, callback)
            }
            "setCameraZoom" -> {
                eventHandler?.setCameraZoom(invokeNativeViewTaskParams.data, callback)
            }
            "startCameraRecord" -> {
                eventHandler?.startCameraRecord(invokeNativeViewTaskParams.data, callback)
            }
            "stopCameraRecord" -> {
                eventHandler?.stopCameraRecord(invokeNativeViewTaskParams.data, callback)
            }
        }
    }

}

package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.model.ShowNativeViewParams

/** A camera view, registered by class name under "camera" in the container's native components. */
interface ICamera {

    fun onCreateCamera(context: Context, model: CameraParams?, params: ShowNativeViewParams, callback: Callback): View?

    fun onUpdateCamera(context: Context, model: CameraParams?, params: ShowNativeViewParams, view: View)

    fun onDestroyCamera(context: Context, nativeViewId: String, view: View)

    fun onCreateEventHandler(context: Context, nativeViewId: String, view: View): EventHandler

    /** Tasks the page invokes on the view; data is the task's payload. */
    interface EventHandler {
        fun takeCameraPhoto(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun cameraFrameListenerStart(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun cameraFrameListenerStop(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun setCameraZoom(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun startCameraRecord(data: Map<String, Any>?, callback: INativeView.ICallback)
        fun stopCameraRecord(data: Map<String, Any>?, callback: INativeView.ICallback)
    }

    /** Events the view sends to the page. */
    interface Callback {
        fun onStop()
        fun onInitDone(params: Map<String, Any>)
        fun onScanCode(params: Map<String, Any>)
        fun onError()
    }
}

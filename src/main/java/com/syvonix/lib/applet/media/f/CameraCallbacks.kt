package com.syvonix.lib.applet.media.f

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import com.syvonix.lib.applet.client.FinAppTrace

/** Applies changes to a camera's parameters in one go. */
object CameraParamUtils {
    fun updateParameters(camera: Camera, block: Camera.Parameters.() -> Unit) {
        val parameters = camera.parameters
        parameters.block()
        camera.parameters = parameters
    }
}

/** Hands each preview frame to every frame callback registered on the view. */
class PreviewCallbackHandler(private val view: CameraPreviewView) : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        data ?: return
        val size = view.getPreviewSize()
        ArrayList(view.callbacks).forEach { it.onPreviewFrame(data, size) }
    }
}

/** Logs errors the camera service reports. */
object CameraErrorCallback : Camera.ErrorCallback {
    override fun onError(error: Int, camera: Camera?) {
        FinAppTrace.e("CameraPreviewView", "camera error $error")
    }
}

/** Tracks the surface size and runs an open request that waited for the surface. */
class SurfaceTextureListenerImpl(private val view: CameraPreviewView) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        view.surfaceSize.set(width, height)
        view.pendingRunnable?.let {
            view.pendingRunnable = null
            it.run()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        view.surfaceSize.set(width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        view.close()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}

/*
 * Defines the camera session that CameraManager stacks and proxies: opening with CameraParams,
 * preview, photo and video capture, code scanning, zoom, flash and frame callbacks, with results
 * returned through the nested callback interfaces. pausePreview and resumeCamera let a session
 * step aside for another camera and take over again, while a close made through the manager's
 * proxy is handled by the manager instead.
 */
package com.syvonix.lib.applet.media

import android.content.Context
import com.syvonix.lib.applet.model.CameraParams
import com.google.zxing.Result
import java.io.File

interface CameraSession {

    interface CameraOpenListener {
        fun onOpened(camera: CameraSession)
    }

    interface TakePhotoCallback {
        fun onCaptured(path: String)
        fun onError(error: Throwable)
    }

    interface StopRecordCallback {
        fun onStopped(path: String)
        fun onError(error: Throwable)
    }

    interface ScanCodeListener {
        fun onScanned(result: Result)
    }

    fun interface FrameCallback {
        fun onFrame(data: ByteArray, width: Int, height: Int)
    }

    /**
     * Directories for saved photos and videos, handed to startPreview.
     */
    class CameraFilePaths(val photoDir: File, val videoDir: File)

    val cameraId: Int

    fun open(context: Context, params: CameraParams, listener: ((success: Boolean) -> Unit))
    fun startRecording()
    fun isOpen(): Boolean
    fun isRecording(): Boolean
    fun setScanCallbackListener(listener: ScanCodeListener)
    /** Answers the zoom the camera took, which may differ from the one asked for. */
    fun setZoom(zoom: Float): Float
    fun setFlashMode(flashMode: String)
    fun takePhoto(quality: String, callback: TakePhotoCallback)
    fun getPhotoPath(): String?
    fun startPreview(camera: CameraApi, filePaths: CameraFilePaths, listener: CameraOpenListener)
    fun setSavePath(savePath: String)
    fun setFrameCallback(callback: FrameCallback)
    fun clearFrameCallback()
    /**
     * The callback defaults to null, so a caller may stop recording without waiting for the saved
     * path.
     */
    fun stopRecording(callback: StopRecordCallback? = null)
    fun isScanMode(): Boolean
    fun getFrameTag(): String?
    /** The page event the camera's frames are for; null before the camera opens. */
    fun getEventName(): String?
    fun close()
    fun pausePreview()
    fun resumeCamera(cb: ((success: Boolean) -> Unit)? = null)
    fun releaseCamera()
    fun switchDevicePosition()

    companion object
}

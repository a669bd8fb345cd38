package com.syvonix.lib.applet.media

import android.content.Context
import com.syvonix.lib.applet.model.CameraParams
import com.google.zxing.Result
import java.io.File

interface CameraSession {

    interface CameraOpenListener {
        fun onOpened(camera: CameraSession)
    }

    interface ResultCallback {
        fun onResult(path: String)
        fun onError(error: Throwable)
    }

    interface RecordCallback {
        fun onSaved(path: String)
        fun onError(error: Throwable)
    }

    interface ScanCodeListener {
        fun onScanned(result: Result)
    }

    interface FrameCallback {
        fun onFrame(data: ByteArray, width: Int, height: Int)
    }

    class CameraFilePaths(val photoDir: File, val videoDir: File)

    /**
     * CameraManager compares this id to decide whether to stack a new camera or to close the top
     * one.
     */
    val cameraId: Int

    fun open(context: Context, params: CameraParams, listener: ((success: Boolean) -> Unit))
    fun release()
    fun isOpen(): Boolean
    fun isScanning(): Boolean
    fun setScanCallbackListener(listener: ScanCodeListener)
    fun setZoom(zoom: Float)
    fun setFlashMode(flashMode: String)
    fun takePhoto(path: String, callback: ResultCallback)
    fun getPhotoPath(): String?
    fun startPreview(camera: CameraApi, filePaths: CameraFilePaths, listener: CameraOpenListener)
    fun setSavePath(savePath: String)
    fun setFrameCallback(callback: FrameCallback)
    fun startRecord()
    /**
     * The callback defaults to null, so recording can be stopped without receiving a result.
     */
    fun stopRecord(callback: RecordCallback? = null)
    fun isRecording(): Boolean
    fun getSavePath(): String?
    fun close()
    fun pausePreview()
    /**
     * The callback is optional; null means the outcome of resuming is not reported.
     */
    fun resumeCamera(cb: ((success: Boolean) -> Unit)? = null)
    fun releaseCamera()
    fun switchDevicePosition()

    /**
     * Empty companion, so members can be added to the interface type through extensions.
     */
    companion object
}

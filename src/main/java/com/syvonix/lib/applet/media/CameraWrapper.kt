/*
 * Runs one camera session on its own background thread, driving a CameraApi to open the front or
 * back lens, keep refocusing, take cropped JPEG photos, record video and optionally scan codes.
 * startPreview must come first: it stores the camera and file paths and starts the thread, whose
 * onLooperPrepared builds cameraHandler and only then notifies the listener, after which open and
 * the other calls can be used. Most camera work is posted to cameraHandler, so it runs on this
 * thread in the order it was posted. Preview frames go either to the recorder through a YUV
 * transform pipeline chosen by lens side, or to a frame listener as RGBA. close posts the teardown
 * and quits the looper, and run clears the camera once the loop has ended.
 */
package com.syvonix.lib.applet.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.media.encode.AVEncoderManager
import com.syvonix.lib.applet.media.transform.TransformPipeline
import com.syvonix.lib.applet.media.transform.yuv.CenterCropTransform
import com.syvonix.lib.applet.media.transform.yuv.I420ToNv21Transform
import com.syvonix.lib.applet.media.transform.yuv.MirrorTransform
import com.syvonix.lib.applet.media.transform.yuv.Nv12ToI420Transform
import com.syvonix.lib.applet.media.transform.yuv.RotateTransform
import com.syvonix.lib.applet.media.transform.yuv.ScaleTransform
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.camera.CodeScanner
import com.syvonix.lib.applet.file.isFalse
import com.google.zxing.Result
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlin.math.max

class CameraWrapper(override val cameraId: Int, context: Context) :
    HandlerThread("camera"), CameraSession {
    companion object {
        private val TAG = CameraWrapper::class.java.simpleName

        /**
         * Maps a resolution name to the target preview height passed to camera.open;
         * openCameraInternal falls back to 720 for any other name.
         */
        private val RESOLUTION_MAP = mapOf(
            "low" to 480,
            "medium" to 720,
            "high" to 1080
        )
    }

    /**
     * Cleared in close, after which the context getter throws a NullPointerException through its
     * non-null assertion.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private var params: CameraParams? = null
    /**
     * Assigned only in startPreview; takePhoto and startRecording read it, so calling them first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var config: CameraSession.CameraFilePaths
    /**
     * Held only until the looper is ready; onLooperPrepared fires it once and then drops it.
     */
    private var onPrepared: CameraSession.CameraOpenListener? = null
    private var scanCodeMode = false
    /**
     * Set only after a successful open, so it stays null until then and resumeCamera does nothing
     * before the first open.
     */
    private var devicePosition: String? = null

    val context: Context
        get() = contextRef.get()!!

    /**
     * Last applied resolution and flash mode, reused when resumeCamera, switchDevicePosition and
     * releaseCamera reopen the camera.
     */
    private var resolution: String = "medium"
    private var flashMode: String = "off"

    /**
     * Created in onLooperPrepared, so any method that posts to it before the thread has started
     * throws.
     */
    private lateinit var cameraHandler: Handler
    private var camera: CameraApi? = null

    private var recorder: AVEncoderManager? = null

    private var scanner: CodeScanner? = null

    private var frameListener: CameraSession.FrameCallback? = null

    /**
     * Every message sent with a what code is consumed without action; Runnables given to post
     * bypass this callback and still run.
     */
    private val messageCallback = Handler.Callback {
        when (it.what) {
            else -> true
        }
    }

    private val cameraCallback = RefocusCallback()
    /**
     * Run once after the next successful open and then cleared; releaseCamera uses it to reattach
     * the recorder to the reopened camera.
     */
    private var pendingAction: Runnable? = null

    //是否已经处于休眠状态
    private var scanActive: Boolean = false

    /**
     * Fires 3 seconds after a successful focus and requests a new autofocus, so a steady camera is
     * refocused about every 3 seconds until it closes.
     */
    private val delayedStopRunnable = Runnable {
        if (!isCameraReady) return@Runnable
        if (!focusPending) return@Runnable
        camera?.autoFocus(cameraCallback)
        stopFocusDelay()
    }

    private val isCameraReady: Boolean
        get() = camera?.isOpen() ?: false

    private fun clearCamera() {
        camera = null
    }

    private var focusPending = false

    private fun startFocusDelay() {
        focusPending = true
        cameraHandler.postDelayed(delayedStopRunnable, 3000L)
    }

    private fun stopFocusDelay() {
        focusPending = false
        cameraHandler.removeCallbacks(delayedStopRunnable)
    }

    /**
     * A successful focus schedules the delayed refocus; a failed one cancels it and posts an
     * immediate retry. Results that arrive after the camera has closed are ignored, which ends the
     * loop.
     */
    inner class RefocusCallback : CameraApi.FocusCallback {
        override fun onFocusResult(success: Boolean) {
            if (!isCameraReady) return
            if (success) {
                startFocusDelay()
            } else {
                stopFocusDelay()
                cameraHandler.post {
                    camera?.autoFocus(this@RefocusCallback)
                }
            }
        }
    }

    private var frameSize: String? = null

    /**
     * Returns the tag stored by setSavePath, which open sets from params.frameSize.
     */
    override fun getFrameTag(): String? {
        return frameSize
    }

    override fun setSavePath(frameSize: String) {
        this.frameSize = frameSize
    }

    fun isPaused(): Boolean {
        return scanActive
    }

    /**
     * Stores params and the frame tag, using "small" when params.frameSize is empty. In scan mode
     * the back lens is forced and flash "on" or "torch" becomes "torch", so "on" gives "torch"
     * while "auto" stays "auto". The scanner starts only after a successful open; openResult
     * receives the outcome either way.
     */
    override fun open(context: Context, params: CameraParams, openResult: (Boolean) -> Unit) {
        this.params = params
        scanCodeMode = params.isScanCodeMode

        if (params.frameSize.isNotEmpty()) {
            setSavePath(params.frameSize)
        } else {
            setSavePath("small")
        }
        val actualDevicePosition: String
        val actualFlash: String
        if (scanCodeMode) {
            actualDevicePosition = "back"
            // in scan mode, "on" keeps the torch lit
            val flash = params.flash
            actualFlash = when {
                flash == "on" || flash == "torch" -> "torch"
                else -> flash
            }
        } else {
            actualDevicePosition = params.devicePosition
            actualFlash = params.flash
        }

        openCameraInternal(
            actualDevicePosition,
            params.resolution,
            actualFlash
        ) {
            if (it) {
                if (params.isScanCodeMode) {
                    initScanner(context)
                }
            }
            openResult(it)
        }
    }


    /**
     * Runs on the new thread before its loop starts, so cameraHandler exists before the listener
     * is told the session is ready.
     */
    override fun onLooperPrepared() {
        cameraHandler = Handler(looper, messageCallback)
        onPrepared?.onOpened(this)
        onPrepared = null
    }

    /**
     * The whole teardown runs on the camera thread after work already queued there. A recording
     * still in progress is stopped with no callback, which deletes its output file.
     */
    override fun close() {
        cameraHandler.post {
            scanner?.stop()
            closeCamera()
            if (isRecording()) {
                stopRecording(null)
            }
            contextRef.clear()
            params = null
            scanner = null
            pendingAction = null
            camera = null
            quitSafely()
        }
    }

    /**
     * super.run returns only after the looper has quit, so the camera is cleared after the last
     * posted task.
     */
    override fun run() {
        super.run()
        clearCamera()
    }

    /**
     * Ignored while a camera is already set. start launches the thread, which leads to
     * onLooperPrepared.
     */
    override fun startPreview(
        camera: CameraApi,
        config: CameraSession.CameraFilePaths,
        onPrepared: CameraSession.CameraOpenListener
    ) {
        if (isOpen()) return

        this.camera = camera
        this.config = config

        this.onPrepared = onPrepared
        start()
    }

    /**
     * Does nothing if already paused or if no camera is open. A running recording is stopped and
     * its file discarded. The scanner release and the camera close are posted in that order, and
     * scanActive becomes true only after the close.
     */
    override fun pausePreview() {
        if (scanActive) {
            return
        }
        if (!isCameraReady) {
            return
        }

        if (isRecording()) {
            stopRecording(null)
        }

        if (scanCodeMode) {
            cameraHandler.post {
                releaseScanner()
            }
        }
        cameraHandler.post {
            closeCamera()
            scanActive = true
        }
    }


    /**
     * Reopens with the last position, resolution and flash. scanActive is cleared in the open
     * callback whether the open succeeded or not, after openResult has been invoked.
     */
    override fun resumeCamera(openResult: ((Boolean) -> Unit)?) {
        if (!scanActive) return

        devicePosition?.let {
            openCameraInternal(it, resolution, flashMode) {
                if (it && scanCodeMode) {
                    initScanner(context)
                }
                openResult?.invoke(it)
                scanActive = false
            }
        }
    }


    override fun switchDevicePosition() {
        // Any position other than "front", including null, switches to "front".
        openCameraInternal(if (devicePosition == "front") "back" else "front", resolution, flashMode)
    }

    override fun isOpen(): Boolean {
        return camera != null
    }


    /**
     * Skipped in scan mode. Otherwise closes the camera and reopens the other lens: "back" gives
     * "front", and anything else gives "back". During recording, the pending action reattaches the
     * recorder after the open, when devicePosition already names the new side, so selectPipeline
     * picks that side's pipeline.
     */
    override fun releaseCamera() {
        if (isScanMode()) return
        cameraHandler.post {
            closeCamera()
            if (isRecording()) {
                setPendingAction(Runnable {
                    recorder!!.frameCallback.setFilter(selectPipeline())
                    camera?.setPreviewCallback(recorder!!.frameCallback)
                })
            }
            openCameraInternal(if (devicePosition == "back") "front" else "back", params?.resolution ?: "medium", flashMode, null)
        }
    }
    override fun setFlashMode(flashMode: String) {
        cameraHandler.post {
            if (!isCameraReady) return@post
            // In scan mode, "on" becomes "torch" so the light stays on continuously.
            val targetFlashMode = when {
                isScanMode() -> {
                    when {
                        flashMode == "on" || flashMode == "torch" -> {
                            "torch"
                        }
                        else -> flashMode
                    }
                }
                else -> flashMode
            }
            camera?.setFlashMode(targetFlashMode)
            this.flashMode = targetFlashMode
        }
    }

    /**
     * Returns 1 when there is no camera.
     */
    override fun setZoom(scale: Float): Float = camera?.zoomTo(scale) ?: 1F

    override fun takePhoto(quality: String, onTaken: CameraSession.TakePhotoCallback) {
        if (!isOpen()) {
            return
        }
        // Any quality other than "low" or "high" encodes at 75.
        val jpegQuality: Int = when (quality) {
            "low" -> 60
            "high" -> 90
            else -> 75
        }

        cameraHandler.post {
            camera?.takePicture(object : CameraApi.PictureCallback {
                override fun onPictureTaken(jpeg: ByteArray, orientation: Int): Boolean {
                    try {
                        camera!!.let { camera ->
                            // rotate the frame
                            val size = camera.fixedSurfaceSize
                            val bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
                            val rotateMatrix = Matrix()
                            // The front image is rotated -90 degrees about its center and mirrored
                            // horizontally; the back image is rotated 90 degrees.
                            if (devicePosition == "front") {
                                rotateMatrix.postRotate(-90F, bmp.width / 2F, bmp.height / 2F)
                                rotateMatrix.postScale(-1F, 1F)
                            } else {
                                rotateMatrix.postRotate(90F, bmp.width / 2F, bmp.height / 2F)
                            }
                            val rotatedBmp = Bitmap.createBitmap(
                                bmp, 0, 0, bmp.width, bmp.height,
                                rotateMatrix, true
                            )
                            bmp.recycle()

                            // Orientation 0 or 180 keeps width and height; any other value swaps
                            // them.
                            val (srcWidth, srcHeight) = when (orientation) {
                                0, 180 -> Pair(bmp.width, bmp.height)
                                else -> Pair(bmp.height, bmp.width)
                            }

                            // scale and crop
                            val scale = max(size.width.toFloat() / srcWidth, size.height.toFloat() / srcHeight)
                            // Scales to cover the surface and then center-crops. For example, a
                            // 1080x1920 surface and a 1200x1600 source give scale max(0.9, 1.2) =
                            // 1.2, so the image becomes 1440x1920 and is cropped from x = 180, y =
                            // 0.
                            val scaleBmp =
                                Bitmap.createScaledBitmap(rotatedBmp, (scale * srcWidth).toInt(), (scale * srcHeight).toInt(), true)
                            rotatedBmp.recycle()
                            val cropBmp = Bitmap.createBitmap(
                                scaleBmp, (scaleBmp.width - size.width) / 2, (scaleBmp.height - size.height) / 2,
                                size.width, size.height)
                            scaleBmp.recycle()
                            // save file
                            val output = File(config.photoDir, "${System.currentTimeMillis()}.jpg")
                            val stream = FileOutputStream(output)
                            cropBmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream)
                            stream.flush()
                            stream.close()
                            onTaken.onCaptured(output.absolutePath)
                            cropBmp.recycle()
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        onTaken.onError(t)
                    }
                    return true
                }
            })
        }
    }

    override fun clearFrameCallback() {
        // Dropping the buffer makes the next frame allocate a new one at the current frame size.
        camera?.removePreviewCallback(previewFrameCallback)
        yuvBuffer = null
        frameListener = null
    }

    /**
     * With a null callback the finished file is deleted. recorder is cleared only in the success
     * callback. Both pipelines are released right after the stop is requested.
     */
    override fun stopRecording(callback: CameraSession.StopRecordCallback?) {
        if (!isRecording()) return
        cameraHandler.post {
            recorder?: return@post
            camera?.removePreviewCallback(recorder!!.frameCallback)
            recorder?.stop({ output ->
                if (callback == null) {
                    File(output).delete()
                } else {
                    callback.onStopped(output)
                }
                recorder = null
            }, { error ->
                callback?.onError(error)
            })
            frontPipeline.release()
            backPipeline.release()
        }
    }

    /**
     * Returns "onCameraFrame" once open has stored params, and null otherwise.
     */
    override fun getEventName(): String? = params?.let { "onCameraFrame" }

    override fun getPhotoPath(): String? {
        // Returns the current lens position, not a file path.
        return devicePosition
    }

    override fun isRecording(): Boolean {
        return recorder != null
    }

    private val scanCallback = object : CodeScanner.ScanCallback {
        // Forwards each result to the registered scan listener, if any, and returns true.
        override fun onCodeScanned(result: Result): Boolean {
            scanListener?.onScanned(result)
            return true
        }
    }

    private fun initScanner(context: Context) {
        // Needs a non-null camera, which holds because it is called only after a successful open.
        val scanner = CodeScanner(context, camera!!, true, true)
        this.scanner = scanner
        scanner.start(scanCallback)
    }

    private var scanListener: CameraSession.ScanCodeListener? = null
    override fun setScanCallbackListener(listener: CameraSession.ScanCodeListener) {
        this.scanListener = listener
    }

    /**
     * While there is no camera or it isn't previewing, checks again every second on the calling
     * thread's looper. That thread must have a Looper. A newer listener, or clearFrameCallback
     * setting it to null, stops the retries.
     */
    override fun setFrameCallback(frameListener: CameraSession.FrameCallback) {
        this.frameListener = frameListener
        if (camera == null || camera?.isPreviewing().isFalse()) {
            // retry until the preview is running
            Handler(Looper.myLooper()!!).postDelayed({
                if (this.frameListener === frameListener) {
                    setFrameCallback(frameListener)
                }
            }, 1000L)
        } else {
            camera?.setPreviewCallback(previewFrameCallback)
        }
    }

    override fun startRecording() {
        // On a paused camera this runs from resumeCamera's callback even when the reopen failed;
        // the readiness check then stops it. The encoder is sized from the pipeline's predicted
        // output for the raw preview size.
        fun start() {
            if (!isCameraReady) return
            if (isRecording()) return

            cameraHandler.post {
                val output = File(config.videoDir, "${System.currentTimeMillis()}.mp4")
                val previewSize = getVideoSizeTriple().second
                val pipeline = selectPipeline()
                val outputSize = pipeline.predictSize(previewSize.width, previewSize.height)
                recorder = AVEncoderManager(context)
                recorder?.start(output.absolutePath, outputSize.width, outputSize.height)
                recorder!!.frameCallback.setFilter(pipeline)
                camera?.setPreviewCallback(recorder!!.frameCallback)
            }
        }

        // a paused camera is reopened first
        if (isPaused()) {
            resumeCamera { start() }
        } else {
            start()
        }
    }

    /**
     * One RGBA buffer of width * height * 4 bytes, allocated on the first frame and reused for
     * every later frame. It is not resized if the frame size changes before clearFrameCallback.
     */
    private var yuvBuffer: ByteArray? = null
    /**
     * These filter instances are shared by both pipelines; selectPipeline reconfigures cropFilter
     * and sizeFilter before each use.
     */
    private val rotation0Filter = Nv12ToI420Transform()
    private val rotation90Filter = RotateTransform(90)
    private val rotation270Filter = RotateTransform(270)
    private val cropFilter = ScaleTransform()
    private val sizeFilter = CenterCropTransform(1, 1)
    private val flipFilter = I420ToNv21Transform()

    private val mirrorFilter = MirrorTransform()

    /**
     * Converts NV12 to I420, rotates 90 degrees, scales, center-crops and converts I420 to NV21.
     */
    private val frontPipeline = TransformPipeline(
        arrayListOf(
            rotation0Filter,
            rotation90Filter,
            cropFilter,
            sizeFilter,
            flipFilter
        ), TransformPipeline.DebugLogger(context)
    )
    /**
     * Same chain as frontPipeline, but with a 270-degree rotation and a mirror step before the
     * NV21 conversion.
     */
    private val backPipeline = TransformPipeline(
        arrayListOf(
            rotation0Filter,
            rotation270Filter,
            cropFilter,
            sizeFilter,
            mirrorFilter,
            flipFilter
        ), TransformPipeline.DebugLogger(context)
    )

    /**
     * Sets the scale to the crop ratio and the crop target to the output size, then returns
     * frontPipeline when devicePosition is "back" and backPipeline otherwise.
     */
    private fun selectPipeline(): TransformPipeline {
        val sizeTriple = getVideoSizeTriple()
        cropFilter.setScale(sizeTriple.third)
        sizeFilter.setTarget(sizeTriple.first.width, sizeTriple.first.height)
        return when {
            devicePosition == "back" -> frontPipeline
            else -> backPipeline
        }
    }

    private val previewFrameCallback = object : CameraApi.PreviewFrameCallback {
        override fun onPreviewFrame(nv21Frame: ByteArray, frameSize: CameraApi.Size) {
            if (yuvBuffer == null) {
                // The buffer is passed to the listener by reference on each frame, so the next
                // frame overwrites it.
                yuvBuffer = ByteArray(frameSize.width * frameSize.height * 4)
            }

            // to rgba
            YuvUtil.convertNv21ToRgba(nv21Frame, yuvBuffer!!, frameSize.width, frameSize.height)

            frameListener?.onFrame(yuvBuffer!!, frameSize.width, frameSize.height)
        }
    }

    private fun getVideoSizeTriple() = getVideoSizeWithCrop()

    /**
     * Returns the output size, the raw preview size and a width ratio. For example, a 1920x1080
     * preview becomes 1080x1920; with a 720x1281 fixed surface, the ratio is 720 / 1080 ≈ 0.667
     * and the output is 720x1280, because an odd height is reduced by one.
     */
    private fun getVideoSizeWithCrop(): Triple<CameraApi.Size, CameraApi.Size, Float> {
        // calculate ratio and crop size
        val ps = camera!!.getPreviewSize()
        // correct for portrait
        val psAfterCorrection =
            CameraApi.Size(
                ps.height,
                ps.width
            )
        FinAppTrace.d(TAG, "getVideoSizeWithCrop ps=$ps psAfterCorrection=$psAfterCorrection")
        val videoFixedSize: CameraApi.Size = camera!!.fixedSurfaceSize
        FinAppTrace.d(TAG, "getVideoSizeWithCrop videoFixedSize=$videoFixedSize")
        val ratio = videoFixedSize.width * 1f / psAfterCorrection.width
        val outputSize = CameraApi.Size(
            videoFixedSize.width,
            // ensure even dimension
            if (videoFixedSize.height % 2 != 0) videoFixedSize.height - 1 else videoFixedSize.height
        )
        return Triple(outputSize, ps, ratio)
    }

    private fun setPendingAction(action: Runnable?) {
        pendingAction = action
    }

    override fun isScanMode(): Boolean {
        return params?.isScanCodeMode ?: false
    }

    /**
     * The flash is turned off before the camera closes.
     */
    private fun closeCamera() {
        camera?.let {
            it.setFlashMode("off")
            it.close()
        }
    }

    private fun releaseScanner() {
        scanner?.stop()
        scanner = null
    }

    /**
     * Reports false at once when no camera has been set. The actual open runs on the camera
     * thread, and camera.open reports its result later through doCameraActionFn.
     */
    private fun openCameraInternal(
        targetDevicePosition: String,
        targetResolution: String,
        targetFlashMode: String,
        openResult: ((Boolean) -> Unit)? = null
    ) {
        if (!isOpen()) {
            openResult?.invoke(false)
            return
        }
        val targetResolutionHeight = RESOLUTION_MAP[targetResolution] ?: 720
        cameraHandler.post {
            camera?.let { camera ->
                val supportedCameraIds = camera.getSupportedCameraIds()

                // On success, records the applied position, resolution and flash, starts the
                // refocus loop and runs the pending action once. openResult sees every outcome.
                val doCameraActionFn: (Boolean) -> Unit = {
                    if (it) {
                        devicePosition = targetDevicePosition
                        resolution = targetResolution
                        flashMode = targetFlashMode

                        camera.autoFocus(cameraCallback)
                        pendingAction?.run()
                        pendingAction = null
                    }
                    openResult?.invoke(it)
                }

                // "front" uses the front camera id and "back" the back one. Any other position, or
                // an id the device lacks, reports false.
                val success = when (targetDevicePosition) {
                    "front" -> {
                        if (supportedCameraIds.hasFront()) {
                            camera.open(supportedCameraIds.front, targetResolutionHeight, targetFlashMode, doCameraActionFn)

                            true
                        } else {
                            false
                        }
                    }
                    "back" -> {
                        if (supportedCameraIds.hasBack()) {
                            camera.open(supportedCameraIds.back, targetResolutionHeight, targetFlashMode, doCameraActionFn)

                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }

                // Here success only means the requested lens id exists; the real open result
                // arrives through the callback.
                if (!success) {
                    doCameraActionFn(false)
                }
            }
        }
    }
}

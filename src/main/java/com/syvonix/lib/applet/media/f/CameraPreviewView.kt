/*
 * Wraps the legacy android.hardware.Camera API in a TextureView that implements CameraApi. open
 * works out the display rotation and opens the camera. It then picks preview, thumbnail and
 * picture sizes from the view's surfaceSize and a requested minimum side, sets format, focus and
 * flash, posts a center-crop transform and starts the preview; if no surface texture exists yet,
 * it stores a retry in pendingRunnable instead. All registered frame listeners share one camera
 * preview callback, which is attached only while the callbacks list is non-empty. The previewing
 * and takingPicture flags keep start, stop and capture calls from repeating or overlapping, and
 * close detaches callbacks and releases the camera.
 */
package com.syvonix.lib.applet.media.f

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.Camera
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import com.syvonix.lib.applet.media.CameraApi
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min

class CameraPreviewView(context: Context) : TextureView(context), CameraApi {

    companion object {
        private val TAG = CameraPreviewView::class.java.simpleName
        // Focus modes in order of preference; the flag tells whether the mode needs an explicit autoFocus call
        private val FOCUS_MODE_PRIORITIES = listOf(
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO to false,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE to false,
            Camera.Parameters.FOCUS_MODE_AUTO to true,
            Camera.Parameters.FOCUS_MODE_INFINITY to false,
            Camera.Parameters.FOCUS_MODE_FIXED to false
        )
    }

    /**
     * Orders sizes by (shorter side - minSide + 1) * longer side, so sizes whose short side just
     * reaches minSide come first. With minSide 720, 1280x720 scores 1 * 1280 = 1280 and 1920x1080
     * scores 361 * 1920 = 693120, so 1280x720 sorts ahead.
     */
    private class SizeAreaComparator(private val minSide: Int) : Comparator<IndexedSize> {

        override fun compare(o1: IndexedSize, o2: IndexedSize): Int {
            return ((min(o1.width, o1.height) - minSide + 1) * max(o1.width, o1.height)).compareTo(
                (min(o2.width, o2.height) - minSide + 1) * max(o2.width, o2.height)
            )
        }

    }

    /**
     * Keeps the position in the camera's list, so a size whose sides were swapped for rotation can
     * be mapped back to the original Camera.Size.
     */
    private class IndexedSize(val index: Int, width: Int, height: Int) : CameraApi.Size(width, height)

    /**
     * Discards the focus result; setOneShotFrameCallback uses it to start focusing without waiting
     * on the outcome.
     */
    private class EmptyFocusCallback : CameraApi.FocusCallback {
        override fun onFocusResult(success: Boolean) {
        }
    }

    /**
     * Bridges the Camera focus callback to CameraApi; with a null callback the result is dropped.
     */
    private class FocusCallbackAdapter(private val callback: CameraApi.FocusCallback?) : Camera.AutoFocusCallback {
        override fun onAutoFocus(success: Boolean, camera: Camera?) {
            callback?.onFocusResult(success)
        }
    }

    private var camera: Camera? = null
    /**
     * Stays -1 until the first successful open; open compares it to decide whether an already open
     * camera must be swapped.
     */
    private var currentCameraId: Int = -1
    /**
     * Set by open before the camera is opened, and handed to picture callbacks as the rotation of
     * the captured data.
     */
    override var orientationDegrees: Int = 0
        private set

    /**
     * open reads this as the view's width and height for size selection, the fixed size and the
     * transform.
     */
    val surfaceSize = CameraApi.Size(0, 0)
    /**
     * Set in open to minSideRequest by the height that keeps the surface aspect ratio, e.g. 720 on
     * a 1080x1920 surface gives 720x1280.
     */
    override val fixedSurfaceSize = CameraApi.Size(0, 0)
    /**
     * One shared instance returned by getPreviewSize; each call overwrites it, so callers holding
     * it see later values.
     */
    private val previewSizeCache = CameraApi.Size(0, 0)
    /**
     * Filled on the first getSupportedCameraIds call and returned unchanged afterwards.
     */
    private var cameraIds: CameraApi.CameraIds? = null
    /**
     * Holds a deferred open call when open runs before a surface texture exists; it is internal,
     * so other code in the module can read and run it.
     */
    internal var pendingRunnable: Runnable? = null
    private var takingPicture = false
    private var previewing = false
    /**
     * Frame listeners, kept without duplicates; whether it is empty decides whether
     * previewCallback is attached to the camera.
     */
    internal val callbacks = LinkedList<CameraApi.PreviewFrameCallback>()
    /**
     * The one camera-level callback for all listeners, constructed with this view.
     */
    private val previewCallback = PreviewCallbackHandler(this)

    private val errorCallback: Camera.ErrorCallback = CameraErrorCallback

    init {
        // Calls the superclass setter directly, since this class's override throws.
        super.setSurfaceTextureListener(SurfaceTextureListenerImpl(this))
    }

    /**
     * Combines the sensor mounting angle with the screen rotation. A back camera at 90 with screen
     * rotation 90 gives (90 - 90 + 360) % 360 = 0; a front camera at 270 with rotation 0 gives
     * (360 - 270) % 360 = 90, the front case turning the other way.
     */
    private fun calculateDisplayOrientation(cameraId: Int): Int {
        val cameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, cameraInfo)
        val delegateRotation = when (getActivityOrientation()) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            val rotation = (cameraInfo.orientation + delegateRotation) % 360
            (360 - rotation) % 360
        } else {
            (cameraInfo.orientation - delegateRotation + 360) % 360
        }
    }

    // Scales the preview so that it fills the view while keeping its aspect ratio (center crop)
    private fun createTransformMatrix(previewSize: Camera.Size, angle: Int, width: Int, height: Int): Matrix {
        // For 90 and 270 the preview's sides are swapped so they match the rotated image on
        // screen.
        val transformedSize = if (angle == 0 || angle == 180) {
            CameraApi.Size(previewSize.width, previewSize.height)
        } else {
            CameraApi.Size(previewSize.height, previewSize.width)
        }
        val matrix = Matrix()
        // Example: preview 1920x1080 at angle 90 becomes 1080x1920; in a 1080x2000 view the ratio
        // is max(1, 1.0417), giving 1125x2000, and the destination rect runs from -22.5 to 1102.5
        // horizontally, so 22.5 px is cropped on each side.
        val ratio = max(
            width.toFloat() / transformedSize.width,
            height.toFloat() / transformedSize.height
        )
        val scaledWidth = transformedSize.width * ratio
        val scaledHeight = transformedSize.height * ratio
        matrix.setRectToRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            RectF(
                -(scaledWidth - width) / 2,
                -(scaledHeight - height) / 2,
                (scaledWidth + width) / 2,
                (scaledHeight + height) / 2
            ),
            Matrix.ScaleToFit.FILL
        )
        return matrix
    }

    /**
     * Requires the view's context to be an Activity; the cast fails otherwise.
     */
    private fun getActivityOrientation(): Int {
        val windowManager: WindowManager = (context as Activity).windowManager
        val display = windowManager.defaultDisplay
        return display.rotation
    }

    /**
     * Returns the first entry of FOCUS_MODE_PRIORITIES the camera supports, or the camera's first
     * listed mode when none matches.
     */
    private fun getBestFocusMode(): String {
        val supportedFocusModes = camera!!.parameters.supportedFocusModes
        var firstMode = supportedFocusModes[0]
        for (pair in FOCUS_MODE_PRIORITIES) {
            val key = pair.first
            if (supportedFocusModes.contains(key)) {
                firstMode = key
                break
            }
        }
        return firstMode
    }

    // Picks a supported size whose shorter side reaches minSideRequest; if preTaken is given,
    // a size with the same aspect ratio is preferred
    private fun chooseOptimalSize(
        surfaceWidth: Int, surfaceHeight: Int,
        angle: Int, minSideRequest: Int,
        sizes: List<Camera.Size>, preTaken: Camera.Size?
    ): Camera.Size {
        // Height the output needs when its width is minSideRequest and it keeps the surface aspect
        // ratio: 720 on a 1080x1920 surface gives 1280.
        val surfaceScaledHeight = (minSideRequest * 1.0F / surfaceWidth * surfaceHeight).toInt()
        if (null != preTaken) {
            // An exact match for preTaken is returned as is. Otherwise the last listed size with
            // exactly the same width-to-height ratio whose short side reaches max(minSideRequest,
            // surfaceScaledHeight) is used, and if none qualifies the general search below runs.
            if (sizes.contains(preTaken).not()) {
                val realPreSize = sizes.filter {
                    val sx = it.width / preTaken.width.toFloat()
                    val sy = it.height / preTaken.height.toFloat()
                    sx == sy && min(it.width, it.height) >= max(minSideRequest, surfaceScaledHeight)
                }.run {
                    if (isNotEmpty()) {
                        last()
                    } else {
                        null
                    }
                }
                if (null != realPreSize) {
                    return realPreSize
                }
            } else {
                return preTaken
            }
        }
        val candidateSizes = ArrayList<IndexedSize>()
        // Sides are swapped for 90 and 270 so comparisons are made in screen orientation; the
        // index still points at the unswapped size.
        if (angle == 0 || angle == 180) {
            sizes.forEachIndexed { index, size ->
                candidateSizes.add(IndexedSize(index, size.width, size.height))
            }
        } else {
            sizes.forEachIndexed { index, size ->
                candidateSizes.add(IndexedSize(index, size.height, size.width))
            }
        }
        // Keeps sizes whose short side reaches minSideRequest, lowest SizeAreaComparator score
        // first.
        val filteredSizes = candidateSizes.filter { min(it.width, it.height) >= minSideRequest }
            .sortedWith(SizeAreaComparator(minSideRequest))
        // Prefers the first size that also covers surfaceScaledHeight, then the first filtered
        // size, then the camera's first listed size. With minSide 720, surface 1080x1920, angle 90
        // and sizes 1920x1080, 1280x720, 640x480, the swapped sizes are 1080x1920, 720x1280,
        // 480x640; the first two pass and sort as 720x1280, 1080x1920, both cover 1280, so index 1
        // gives 1280x720.
        val bestIndexedSize = filteredSizes
            .filter { it.width >= minSideRequest && it.height >= surfaceScaledHeight }
            .run {
                if (isNotEmpty()) {
                    first()
                } else {
                    filteredSizes.run {
                        if (isNotEmpty()) {
                            first()
                        } else {
                            candidateSizes.first()
                        }
                    }
                }
            }
        return sizes[bestIndexedSize.index]
    }

    /**
     * Duplicates are ignored. The camera callback is attached with the first listener; if the
     * camera is closed, open attaches it later.
     */
    override fun setPreviewCallback(callback: CameraApi.PreviewFrameCallback) {
        if (callbacks.contains(callback)) {
            return
        }
        if (callbacks.isEmpty()) {
            camera?.setPreviewCallback(previewCallback)
        }
        callbacks.add(callback)
    }

    /**
     * Detaches the camera callback once the last listener is removed, so no frames are delivered
     * while nobody listens.
     */
    override fun removePreviewCallback(callback: CameraApi.PreviewFrameCallback) {
        if (!callbacks.contains(callback)) {
            return
        }
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            camera?.setPreviewCallback(null)
        }
    }

    /**
     * Starts autofocus without waiting for it, then captures the next frame. Camera installs the
     * one-shot callback in place of the regular preview callback, so the shared handler is put
     * back afterwards if listeners remain. The size passed is the shared previewSizeCache.
     */
    override fun setOneShotFrameCallback(callback: CameraApi.PreviewFrameCallback) {
        autoFocus(EmptyFocusCallback())
        camera?.setOneShotPreviewCallback { data, _ ->
            data?.let {
                callback.onPreviewFrame(it, getPreviewSize())
            }
            if (callbacks.isNotEmpty()) {
                camera?.setPreviewCallback(previewCallback)
            }
        }
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        // Installing another listener would replace the one set in init.
        throw UnsupportedOperationException("Do not call this for Camera1")
    }

    override fun isOpen(): Boolean {
        return null != camera
    }

    /**
     * Calls Camera.autoFocus only when the current focus mode is flagged true in
     * FOCUS_MODE_PRIORITIES, which is FOCUS_MODE_AUTO; for other modes the callback is never
     * invoked. Errors are printed and swallowed.
     */
    override fun autoFocus(callback: CameraApi.FocusCallback?) {
        if (!isOpen()) {
            return
        }
        try {
            val suppliedMode: Boolean = FOCUS_MODE_PRIORITIES.find {
                it.first == camera!!.parameters.focusMode
            }?.second ?: false
            if (suppliedMode) {
                camera?.autoFocus(FocusCallbackAdapter(callback))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun close() {
        if (!isOpen()) {
            return
        }
        // Callbacks are detached before the preview is stopped and the camera released.
        // currentCameraId keeps its old value.
        camera?.apply {
            setErrorCallback(null)
            setPreviewCallback(null)
            stopPreviewSafely()
            release()
        }
        camera = null
    }

    override fun open(cameraId: Int, minSideRequest: Int, flashMode: String, openCallback: (Boolean) -> Unit) {
        // Without a surface texture, the whole call is stored in pendingRunnable and nothing is
        // reported to openCallback now.
        if (surfaceTexture == null) {
            pendingRunnable = Runnable {
                open(cameraId, minSideRequest, flashMode, openCallback)
            }
        } else {
            // Reopening the same id does nothing and openCallback is not invoked; a different id
            // closes the current camera and reruns open.
            if (isOpen()) {
                if (this.currentCameraId != cameraId) {
                    close()
                    open(cameraId, minSideRequest, flashMode, openCallback)
                }
                return
            }
            orientationDegrees = calculateDisplayOrientation(cameraId)
            try {
                // On failure, openCallback gets false and camera is reset to null.
                camera = Camera.open(cameraId)
            } catch (e: Throwable) {
                e.printStackTrace()
                openCallback.invoke(false)
                camera?.release()
                camera = null
                return
            }
            camera?.setDisplayOrientation(orientationDegrees)
            fixedSurfaceSize.set(
                minSideRequest,
                (minSideRequest.toFloat() / surfaceSize.width * surfaceSize.height).toInt()
            )
            camera?.let { openedCamera ->
                CameraParamUtils.updateParameters(openedCamera) {
                    // Preview and thumbnail sizes are chosen independently; the picture size is
                    // passed the preview size, so it prefers the same aspect ratio.
                    val previewSize = chooseOptimalSize(
                        surfaceSize.width, surfaceSize.height, orientationDegrees, minSideRequest, supportedPreviewSizes,
                        null
                    )
                    setPreviewSize(previewSize.width, previewSize.height)
                    val cameraThumbnailSize = chooseOptimalSize(
                        surfaceSize.width,
                        surfaceSize.height,
                        orientationDegrees,
                        minSideRequest,
                        supportedJpegThumbnailSizes,
                        null
                    )
                    setJpegThumbnailSize(cameraThumbnailSize.width, cameraThumbnailSize.height)
                    val pictureSize = chooseOptimalSize(
                        surfaceSize.width,
                        surfaceSize.height,
                        orientationDegrees,
                        minSideRequest,
                        supportedPictureSizes,
                        previewSize
                    )
                    setPictureSize(pictureSize.width, pictureSize.height)
                    // NV21 is set only when supported; otherwise the camera's current format
                    // stays.
                    if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
                        previewFormat = ImageFormat.NV21
                    }
                    focusMode = getBestFocusMode()
                    if (null != supportedFlashModes && supportedFlashModes.contains(flashMode)) {
                        this.flashMode = flashMode
                    }
                    // post defers the transform to the view's UI thread queue.
                    post {
                        setTransform(
                            createTransformMatrix(
                                previewSize,
                                orientationDegrees,
                                surfaceSize.width,
                                surfaceSize.height
                            )
                        )
                    }
                }
            }
            // The texture is attached before startPreviewSafely, since Camera needs a preview
            // target before the preview starts.
            camera?.setPreviewTexture(surfaceTexture)
            camera?.setErrorCallback(errorCallback)
            startPreviewSafely()
            currentCameraId = cameraId
            // Listeners registered while no camera was open are attached here.
            if (callbacks.isNotEmpty()) {
                camera?.setPreviewCallback(previewCallback)
            }
            openCallback.invoke(true)
        }
    }

    fun getFlashMode(): String {
        // Empty string when no camera is open.
        return camera?.parameters?.flashMode.orEmpty()
    }

    override fun setFlashMode(flashMode: String) {
        if (!isOpen()) {
            return
        }
        // A matching flash mode returns early without touching the preview; otherwise the preview
        // is stopped and restarted, even when the mode is unsupported and left unchanged.
        camera?.apply {
            CameraParamUtils.updateParameters(this) {
                if (this.flashMode == flashMode) {
                    return@updateParameters
                }
                stopPreviewSafely()
                if (null != supportedFlashModes && supportedFlashModes.contains(flashMode)) {
                    this.flashMode = flashMode
                }
                startPreviewSafely()
            }
        }
    }

    /**
     * zoomRatios are in hundredths with the largest last, so 398 gives 3 by integer division;
     * returns 1 when no ratios are listed and 0 when closed.
     */
    fun getMaxZoom(): Int {
        if (!isOpen()) {
            return 0
        }
        return camera?.parameters?.run {
            zoomRatios?.lastOrNull()?.div(100)
        } ?: 1
    }

    /**
     * Reports 0x0 while closed.
     */
    override fun getPreviewSize(): CameraApi.Size {
        if (!isOpen()) {
            previewSizeCache.set(0, 0)
        } else {
            val previewSize = camera!!.parameters.previewSize
            previewSizeCache.set(previewSize.width, previewSize.height)
        }
        return previewSizeCache
    }

    /**
     * With several cameras facing one way, the highest id wins, and -1 marks a missing side. Only
     * the first call's result is kept; later scans still run but are ignored.
     */
    override fun getSupportedCameraIds(): CameraApi.CameraIds {
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        var backCameraId = -1
        var frontCameraId = -1
        for (id in 0 until numberOfCameras) {
            Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = id
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = id
            }
        }
        if (null == cameraIds) {
            cameraIds = CameraApi.CameraIds(backCameraId, frontCameraId)
        }
        return cameraIds!!
    }

    override fun takePicture(callback: CameraApi.PictureCallback) {
        if (!isOpen()) {
            return
        }
        // Guards against overlapping captures. The guard is cleared after every capture, and the
        // preview restarted only when the callback returns true.
        if (takingPicture) {
            return
        }
        takingPicture = true
        // Camera stops the preview for the capture. previewing is set directly here because
        // startPreviewSafely would return early while the flag still reads true from before the
        // shot.
        camera?.takePicture(null, null, object : Camera.PictureCallback {
            override fun onPictureTaken(data: ByteArray, camera: Camera?) {
                // The callback gets orientationDegrees with the JPEG bytes, and its return value
                // decides whether the preview restarts.
                if (callback.onPictureTaken(data, orientationDegrees)) {
                    this@CameraPreviewView.camera?.startPreview()
                    previewing = true
                } else {
                    previewing = false
                }
                takingPicture = false
            }
        })
    }

    override fun isPreviewing(): Boolean {
        return previewing
    }

    /**
     * Skips the call when previewing is already set; on an exception the flag stays false.
     */
    private fun startPreviewSafely() {
        val c = camera ?: return
        if (previewing) {
            return
        }
        try {
            c.startPreview()
            previewing = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * No-op when not previewing; on an exception the flag stays true.
     */
    private fun stopPreviewSafely() {
        val c = camera ?: return
        if (!previewing) {
            return
        }
        try {
            c.stopPreview()
            previewing = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun zoomTo(zoom: Float): Float {
        if (!isOpen()) {
            return 1F
        }
        val maxZoom = getMaxZoom()
        // Clamped to [1, getMaxZoom()] and mapped onto the camera's zoom index range. With
        // getMaxZoom() 4, zoom 3 and parameters maxZoom 30: (3 - 1) / (4 - 1) = 0.667, so index 20.
        // The clamped value is returned.
        val par = min(max(zoom, 1F), maxZoom.toFloat())
        // With getMaxZoom() at 1 this is 0 / 0, which is NaN, and NaN.toInt() is 0 in Kotlin, so
        // the index becomes 0.
        val partZoom = (par - 1) / (maxZoom - 1)
        camera?.run {
            CameraParamUtils.updateParameters(this) {
                // Zoom is written only when the camera reports support; the clamped value is
                // returned either way.
                if (isZoomSupported) {
                    this.zoom = (partZoom * this.maxZoom).toInt()
                }
            }
        }
        return par
    }

}

/*
 * Declares the low-level camera contract: open a device by id with a minimum side and a flash
 * mode, then preview, focus, zoom and capture, with results delivered through the nested callback
 * interfaces. Preview frames arrive as NV21 bytes paired with their Size.
 */
package com.syvonix.lib.applet.media

interface CameraApi {

    open class Size(var width: Int, var height: Int) {

        /**
         * Mutates in place, so every holder of this Size instance sees the new values.
         */
        fun set(w: Int, h: Int) {
            width = w
            height = h
        }

        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }
    }

    class CameraIds(val back: Int, val front: Int) {
        /**
         * A negative id means the device has no camera facing that way.
         */
        fun hasBack() = back >= 0
        fun hasFront() = front >= 0
    }

    interface PictureCallback {
        fun onPictureTaken(jpeg: ByteArray, orientation: Int): Boolean
    }

    interface PreviewFrameCallback {
        fun onPreviewFrame(nv21Frame: ByteArray, frameSize: Size)
    }

    interface FocusCallback {
        fun onFocusResult(success: Boolean)
    }

    fun setFlashMode(mode: String)
    fun isOpen(): Boolean
    /**
     * Success or failure comes back through openCallback rather than a return value.
     */
    fun open(cameraId: Int, minSideRequest: Int, flashMode: String, openCallback: (success: Boolean) -> Unit)
    val orientationDegrees: Int
    fun setOneShotFrameCallback(cb: PreviewFrameCallback)
    fun setPreviewCallback(cb: PreviewFrameCallback)
    fun isPreviewing(): Boolean
    fun removePreviewCallback(cb: PreviewFrameCallback)
    val fixedSurfaceSize: Size
    fun close()
    fun getPreviewSize(): Size
    fun zoomTo(zoom: Float): Float
    fun getSupportedCameraIds(): CameraIds
    fun takePicture(callback: PictureCallback)
    fun autoFocus(callback: FocusCallback?)
}

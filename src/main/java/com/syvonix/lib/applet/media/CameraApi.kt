package com.syvonix.lib.applet.media

interface CameraApi {

    /**
     * Fields are mutable so one instance can be reused through set.
     */
    open class Size(var width: Int, var height: Int) {

        fun set(w: Int, h: Int) {
            width = w
            height = h
        }

        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }
    }

    class Offset(val x: Int, val y: Int) {
        /**
         * A negative coordinate means that axis has no value.
         */
        fun hasX() = x >= 0
        fun hasY() = y >= 0
    }

    interface FrameFilter {
        fun filter(frame: ByteArray, size: Int): Boolean
    }

    interface PreviewFrameCallback {
        fun onPreviewFrame(nv21Frame: ByteArray, frameSize: Size)
    }

    interface TorchCallback {
        fun onFocusResult(success: Boolean)
    }

    fun setFlashMode(mode: String)
    fun isFlashOn(): Boolean
    fun startFocus(x: Int, y: Int, mode: String, callback: (success: Boolean) -> Unit)
    val orientationDegrees: Int
    fun setOneShotFrameCallback(cb: PreviewFrameCallback)
    fun setPreviewCallback(cb: PreviewFrameCallback)
    fun isPreviewing(): Boolean
    fun setOneShotFrameCallback2(cb: PreviewFrameCallback)
    val fixedSurfaceSize: Size
    fun close()
    fun getPreviewSize(): Size
    fun zoomTo(zoom: Float): Float
    fun getSupportedCameraIds(): Offset
    fun setFrameFilter(filter: FrameFilter)
    fun setTorchCallback(cb: TorchCallback?)
}

/*
 * Scans barcodes and QR codes from camera preview frames, one frame at a time. start() asks the
 * camera, on the main thread, for a single preview frame. The frame listener hands each frame to a
 * background HandlerThread, which decodes it with ZXing, first in the camera's orientation and
 * then unrotated. A miss requests the next frame; a hit goes to the callback and plays a beep, and
 * scanning goes on only if the callback returns true. stop() quits the thread and releases the
 * beep player.
 */
package com.syvonix.lib.applet.camera

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.media.CameraApi
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

internal class CodeScanner(context: Context, private val camera: CameraApi, includeOneDimensional: Boolean, includeQrCode: Boolean) {
    interface ScanCallback {
        /**
         * Returning true keeps scanning; returning false requests no further frame, so the scan
         * loop halts.
         */
        fun onCodeScanned(result: Result): Boolean
    }

    // 是否找到过code
    private var resultFound = false

    /**
     * Text of the previous decoded frame, compared with the next hit so repeats can be skipped;
     * stop() clears it.
     */
    private var lastResult: Result? = null

    private var callback: ScanCallback? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private val scanThread = HandlerThread("Scanning")

    /**
     * Lazy because the scan thread's looper exists only after scanThread.start() in start(), and
     * frames reach this handler only after that call.
     */
    private val scanHandlerLazy = lazy {
        Handler(scanThread.looper, Handler.Callback {
            if (it.what == WHAT_SCAN) {
                val result = decodePreviewFrame(it.obj as ByteArray)
                if (result == null) {
                    // Nothing decoded, so ask for another frame to keep the loop going.
                    requestOneShotFrame()
                } else {
                    // 与上次结果相同，跳过并继续扫描
                    if (resultFound && lastResult != null && result.text == lastResult!!.text) {
                        setLastResult(result)
                        requestOneShotFrame()
                        return@Callback true
                    }
                    // After stop() the callback is null, so no new frame is requested and the loop
                    // ends here.
                    callback?.let {
                        val success = it.onCodeScanned(result)
                        startBeep()
                        if (success) {
                            requestOneShotFrame()
                        }
                        // Only an accepted result arms the repeat check above.
                        setResultFound(success)
                    }
                }
                setLastResult(result)
            }
            return@Callback true
        })
    }

    private val frameListener = object : CameraApi.PreviewFrameCallback {
        override fun onPreviewFrame(nv21Frame: ByteArray, frameSize: CameraApi.Size) {
            // Frames that arrive while stopped are dropped.
            if (started) {
                scanHandlerLazy.value.obtainMessage(WHAT_SCAN, nv21Frame).sendToTarget()
            }
        }
    }

    private var started = false

    private val reader = MultiFormatReader()

    private val beepPlayer: MediaPlayer

    init {
        // With both flags false the format list stays empty.
        val formats = mutableListOf<BarcodeFormat>()
        if (includeOneDimensional) {
            formats.addAll(listOf(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR))
        }
        if (includeQrCode) {
            formats.add(BarcodeFormat.QR_CODE)
        }
        reader.setHints(
                mapOf(
                        DecodeHintType.POSSIBLE_FORMATS to formats,
                        DecodeHintType.TRY_HARDER to true,
                        DecodeHintType.CHARACTER_SET to Charsets.UTF_8
                ))
        beepPlayer = MediaPlayer.create(context, R.raw.beep)
    }

    private fun buildLuminanceSource(
            nv21Frame: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ): PlanarYUVLuminanceSource {
        // For a 4x2 frame, pixel x=1, y=0 lands at 1*2+2-0-1 = 3, which is row 1, column 1 of the
        // 2-wide, 4-tall result. Only the first width*height luminance bytes are written; the rest
        // of the array stays zero.
        return if (orientation == 90) {
            // 将亮度数据顺时针旋转90度
            val rotatedData = ByteArray(nv21Frame.size)
            for (y in 0 until height) {
                for (x in 0 until width)
                    rotatedData[x * height + height - y - 1] = nv21Frame[x + y * width]
            }
            // Width and height swap to match the rotated layout, and the crop covers the whole
            // image.
            PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, width, true)
        } else {
            PlanarYUVLuminanceSource(nv21Frame, width, height, 0, 0, width, height, true)
        }
    }

    /**
     * Decode failures arrive as exceptions and become null here. The reader is reset after every
     * attempt, so state from decodeWithState does not carry into the next frame.
     */
    private fun decodeBitmap(bitmap: BinaryBitmap) = kotlin.runCatching {
        reader.decodeWithState(bitmap)
    }.also { reader.reset() }.getOrNull()

    private fun decodePreviewFrame(nv21Frame: ByteArray): Result? {
        return decodeFrameWithSize(nv21Frame, camera.getPreviewSize())
    }

    /**
     * Falls back to the unrotated frame when the oriented attempt finds nothing.
     */
    private fun decodeFrameWithSize(nv21Frame: ByteArray, size: CameraApi.Size): Result? {
        var source = buildLuminanceSource(nv21Frame, size.width, size.height, camera.orientationDegrees)
        val result = decodeBitmap(BinaryBitmap(HybridBinarizer(source)))
        return result ?: let {
            source = buildLuminanceSource(nv21Frame, size.width, size.height, 0)
            return decodeBitmap(BinaryBitmap(HybridBinarizer(source)))
        }
    }

    private fun setLastResult(result: Result?) {
        lastResult = result
    }

    private fun setResultFound(found: Boolean) {
        resultFound = found
    }

    private fun startBeep() {
        beepPlayer.start()
    }

    @Synchronized
    private fun requestOneShotFrame() {
        // Posting keeps the camera call on the main thread, whichever thread asks.
        mainHandler.post { camera.setOneShotFrameCallback(frameListener) }
    }

    fun stop() {
        if (!started) {
            return
        }
        lastResult = null
        callback = null
        // quitSafely lets scan messages already queued finish before the looper ends.
        scanThread.quitSafely()
        beepPlayer.stop()
        beepPlayer.release()
        started = false
    }

    fun start(callback: ScanCallback) {
        if (started) {
            return
        }
        this.callback = callback
        // The thread must be running before any frame arrives, since the lazy handler needs its
        // looper.
        scanThread.start()
        // Beeps at a tenth of full volume on both channels.
        beepPlayer.setVolume(0.1f, 0.1f)
        requestOneShotFrame()
        started = true
    }

    companion object {
        private const val WHAT_SCAN = 1
    }
}

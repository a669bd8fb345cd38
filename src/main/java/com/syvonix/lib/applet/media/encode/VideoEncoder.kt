package com.syvonix.lib.applet.media.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

/** Encodes the camera's NV21 frames to H.264 for the recording's video track. */
class VideoEncoder(avManager: AVEncoderManager, private val width: Int, private val height: Int) :
    AbsAVEncoder<ByteArray>(avManager, "video-encoder") {

    private var startTimeNs = 0L

    override fun hasPendingData(data: ByteArray): Boolean = false

    override fun getPresentationTimeUs(data: ByteArray): Long {
        val now = System.nanoTime()
        if (startTimeNs == 0L) {
            startTimeNs = now
        }
        return (now - startTimeNs) / 1000
    }

    override fun toBytes(data: ByteArray): ByteArray = data

    override fun onStop() {
        super.onStop()
        startTimeNs = 0L
    }

    override fun createOutputTrack(
        avManager: AVEncoderManager,
        outputFormat: MediaFormat
    ): AVEncoderManager.TrackWriter {
        return avManager.addVideoTrack(outputFormat)!!
    }

    override fun createMediaFormat(): MediaFormat {
        return MediaFormat.createVideoFormat(MIME_TYPE, width, height).also { format ->
            format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            )
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
    }

    override fun createCodec(): MediaCodec {
        return MediaCodec.createEncoderByType(MIME_TYPE)
    }

    companion object {
        private const val MIME_TYPE = "video/avc"
    }
}

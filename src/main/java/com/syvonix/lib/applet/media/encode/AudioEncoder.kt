/*
 * Encodes 16-bit mono 44.1 kHz PCM chunks to AAC-LC at 64 kbps and derives each chunk's timestamp
 * from its byte count. The codec's output format is registered as the muxer's audio track.
 */
package com.syvonix.lib.applet.media.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

class AudioEncoder(avManager: AVEncoderManager) :
    AbsAVEncoder<AudioEncoder.PcmFrame>(avManager, "video-encoder") {

    private var presentationTimeUs = 0L
    private val sampleRate = 44100
    private val channelCount = 1
    private val bitRate = 64000 // 64kbps

    override fun hasPendingData(data: PcmFrame): Boolean {
        // True when only part of the array holds data; AbsAVEncoder then queues end of stream
        // instead of this chunk.
        return data.bytes.size > data.size
    }

    override fun getPresentationTimeUs(data: PcmFrame): Long {
        // Adds the chunk's duration and returns its end time. For example, 4096 bytes / (44100 × 1
        // × 2 bytes per second) ≈ 0.04644 s, so the clock advances by 46439 µs.
        presentationTimeUs += (1.0 * data.size / (sampleRate * channelCount * 2) * 1_000_000).toLong()
        return presentationTimeUs
    }

    override fun toBytes(data: PcmFrame): ByteArray {
        return if (data.bytes.size == data.size) {
            data.bytes
        } else {
            // A partial chunk is trimmed to its valid length.
            val bytes = ByteArray(data.size)
            System.arraycopy(data.bytes, 0, bytes, 0, data.size)
            bytes
        }
    }

    override fun onStop() {
        super.onStop()
        // Restarts the timestamp clock for the next run.
        presentationTimeUs = 0
    }

    override fun createOutputTrack(
        avManager: AVEncoderManager,
        outputFormat: MediaFormat
    ): AVEncoderManager.TrackWriter {
        // Throws NullPointerException when the manager has no muxer.
        return avManager.addAudioTrack(outputFormat)!!
    }

    override fun createMediaFormat(): MediaFormat {
        return MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount).also { format ->
            format.setString(MediaFormat.KEY_MIME, MIME_TYPE)
            format.setInteger(
                MediaFormat.KEY_BIT_RATE,
                bitRate
            )
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            // Requests input buffers of 8192 bytes (4 × 2048).
            format.setInteger(
                MediaFormat.KEY_MAX_INPUT_SIZE,
                4 * 2048
            )
        }
    }


    override fun createCodec(): MediaCodec {
        return MediaCodec.createEncoderByType(MIME_TYPE)
    }

    /**
     * size counts the valid bytes at the start of bytes and may not exceed the array length.
     */
    class PcmFrame(val size: Int, val bytes: ByteArray) {
        init {
            if (size > bytes.size) {
                throw IllegalArgumentException("size can not be larger than bytes.size")
            }
        }
    }

    companion object {
        private const val MIME_TYPE = "audio/mp4a-latm"
    }
}

package com.syvonix.lib.applet.media.compress

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.syvonix.lib.applet.utils.AsyncTaskRunner
import java.io.File
import java.nio.ByteBuffer

/**
 * Writes a video again as H.264 at a lower bit rate (half the source's, at most two bits a pixel a
 * second) through the device's codecs: the decoder draws into the encoder's input surface; audio
 * tracks are copied as they are.
 */
object VideoCompressor {

    /**
     * A video to compress: how its extractor reads it and where the result goes. A bit rate or frame
     * rate of 0 keeps the default; scale is the result's sides as a share of the source's.
     */
    class Task(
        val outputPath: String, internal val bitrate: Int = 0, internal val frameRate: Int = 0,
        internal val scale: Float = 1f, internal val open: (MediaExtractor) -> Unit
    )

    class Result(val outputFile: File, val error: Throwable?) {
        fun isSuccess() = error == null
    }

    @JvmStatic
    fun compress(context: Context, task: Task): Result = try {
        transcode(task)
        Result(File(task.outputPath), null)
    } catch (e: Exception) {
        File(task.outputPath).delete()
        Result(File(task.outputPath), e)
    }

    /** [compress] off the calling thread; a failed compression reaches the runner's error listener. */
    @JvmStatic
    fun compressAsync(context: Context, task: Task): AsyncTaskRunner<Result> =
        AsyncTaskRunner.create { compress(context, task).also { result -> result.error?.let { throw it } } }

    private fun transcode(task: Task) {
        val extractor = MediaExtractor().also(task.open)
        val tracks = (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
        val video = tracks.indexOfFirst { it.getString(MediaFormat.KEY_MIME)!!.startsWith("video/") }
        require(video >= 0) { "no video track" }
        val audio = tracks.indices.filter { tracks[it].getString(MediaFormat.KEY_MIME)!!.startsWith("audio/") }
        val input = tracks[video]
        // Encoders take even sides only.
        val width = (input.getInteger(MediaFormat.KEY_WIDTH) * task.scale).toInt() and 1.inv()
        val height = (input.getInteger(MediaFormat.KEY_HEIGHT) * task.scale).toInt() and 1.inv()
        var bitrate = width * height * 2
        if (input.containsKey(MediaFormat.KEY_BIT_RATE)) bitrate = minOf(bitrate, input.getInteger(MediaFormat.KEY_BIT_RATE) / 2)
        if (task.bitrate > 0) bitrate = task.bitrate
        val output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            setInteger(MediaFormat.KEY_FRAME_RATE, if (task.frameRate > 0) task.frameRate else if (input.containsKey(MediaFormat.KEY_FRAME_RATE)) input.getInteger(MediaFormat.KEY_FRAME_RATE) else 30)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val surface = encoder.createInputSurface()
        encoder.start()
        val decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME)!!)
        decoder.configure(input, surface, null, 0)
        decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        decoder.start()
        val muxer = MediaMuxer(task.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val audioTracks = HashMap<Int, Int>()
        try {
            extractor.selectTrack(video)
            val info = MediaCodec.BufferInfo()
            var videoTrack = -1
            var inputDone = false
            var decoded = false
            while (true) {
                if (!inputDone) {
                    val i = decoder.dequeueInputBuffer(10_000)
                    if (i >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(i)!!, 0)
                        inputDone = size < 0
                        decoder.queueInputBuffer(i, 0, maxOf(size, 0), maxOf(extractor.sampleTime, 0),
                            if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        extractor.advance()
                    }
                }
                if (!decoded) {
                    val o = decoder.dequeueOutputBuffer(info, 10_000)
                    if (o >= 0) {
                        decoded = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        decoder.releaseOutputBuffer(o, info.size > 0)
                        if (decoded) encoder.signalEndOfInputStream()
                    }
                }
                val e = encoder.dequeueOutputBuffer(info, 10_000)
                if (e == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoTrack = muxer.addTrack(encoder.outputFormat)
                    audio.forEach { audioTracks[it] = muxer.addTrack(tracks[it]) }
                    muxer.start()
                } else if (e >= 0) {
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                        muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(e)!!, info)
                    }
                    encoder.releaseOutputBuffer(e, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
            extractor.unselectTrack(video)
            val buffer = ByteBuffer.allocate(1 shl 20)
            for ((track, target) in audioTracks) {
                extractor.selectTrack(track)
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                while (true) {
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) break
                    info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
                    muxer.writeSampleData(target, buffer, info)
                    extractor.advance()
                }
                extractor.unselectTrack(track)
            }
            muxer.stop()
        } finally {
            muxer.release()
            decoder.release()
            encoder.release()
            surface.release()
            extractor.release()
        }
    }
}

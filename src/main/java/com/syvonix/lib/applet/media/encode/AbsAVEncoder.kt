/*
 * Base for codec-backed encoders. The worker thread configures and starts a MediaCodec in onStart
 * and copies each posted item into a free input buffer in onMessage. A separate output thread
 * drains encoded buffers into the muxer track obtained from AVEncoderManager. Subclasses supply
 * the format, codec, byte conversion, timestamps and end-of-stream test. onStop sets the stopped
 * flag, which ends the output loop; that thread then flushes, stops and releases the codec.
 */
package com.syvonix.lib.applet.media.encode

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.SystemClock

/**
 * 基于生产者-消费者模型写的音视频编码脚手架
 *
 * [onStart]後开始生产，[onStop]后停止生产
 * 而[onMessage]则是消费者回调，开发者只需要关注如何提交数据到encoder即可，
 * 编码后的数据由[startDataWaiter]等待，并通过[avManager]回调出去
 * */
abstract class AbsAVEncoder<D>(private val avManager: AVEncoderManager, name: String) :
    WorkerThread<D>(name) {
    private var codec: MediaCodec? = null
    private var outputTrack: AVEncoderManager.TrackWriter? = null
    @Volatile
    private var stopped = false

    override fun onMessage(data: D) {
        val curCodec = codec ?: return
        val bytes = toBytes(data)

        // Zero timeout: when no input buffer is free at this moment, the item is dropped rather
        // than waited on.
        val inputBufferIndex = curCodec.dequeueInputBuffer(0)
        if (inputBufferIndex < 0) {
            return
        }

        val buffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            curCodec.getInputBuffer(inputBufferIndex)
        } else {
            // Below API 21 the input buffer is taken from the legacy array.
            curCodec.inputBuffers[inputBufferIndex]
        } ?: return
        buffer.clear()
        buffer.put(bytes)

        // Fetched before the end-of-stream test, so a subclass clock advances even for an item
        // that is not submitted.
        val timeUs = getPresentationTimeUs(data)
        if (hasPendingData(data)) {
            // When hasPendingData is true, the copied bytes are not submitted; a zero-length
            // buffer flagged END_OF_STREAM is queued instead.
            curCodec.queueInputBuffer(
                inputBufferIndex,
                0,
                0,
                timeUs,
                MediaCodec.BUFFER_FLAG_END_OF_STREAM
            )
        } else {
            curCodec.queueInputBuffer(inputBufferIndex, 0, bytes.size, timeUs, 0)
        }
    }

    override fun onStart() {
        val format = createMediaFormat()
        var codec: MediaCodec
        try {
            codec = createCodec()
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        } catch (e: Throwable) {
            // Any failure with the primary format retries with a fresh codec and the spare format.
            // With no spare format, the IllegalStateException is thrown from onLooperPrepared on
            // the worker thread.
            codec = createCodec()
            val sparFormat = createSpareMediaFormat()
            if (sparFormat != null) {
                codec.configure(sparFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            } else {
                throw IllegalStateException("No media format created by onCreateMediaFormat nor onCreateSpareMediaFormat")
            }
        }
        this.codec = codec
        codec.start()
        startDataWaiter()
    }

    override fun onStop() {
        stopped = true
        codec = null
        outputTrack = null
        // Resetting to 0 lets the first sample of a later run become the new time base.
        startTimeUs = 0
    }

    private var startTimeUs = 0L

    private fun startDataWaiter() {
        val curCodec = codec ?: return
        // Dequeues with zero timeout, so this loop polls continuously until onStop sets stopped.
        val dataWaiter = Thread(Runnable {
            val bufferInfo = MediaCodec.BufferInfo()
            while (!stopped) {
                var outputBufferIndex = try {
                    curCodec.dequeueOutputBuffer(bufferInfo, 0)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    continue
                }
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Only the first format change adds a track; the manager starts its muxer once
                    // both encoders have done so.
                    if (outputTrack == null) {
                        val format = curCodec.outputFormat
                        outputTrack = createOutputTrack(avManager, format)
                    }
                    continue
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue
                }
                // Drains consecutive ready buffers; a negative index from the inner dequeue ends
                // this loop, and the outer loop polls again.
                while (outputBufferIndex >= 0 && !stopped) {
                    // Holds the current buffer, rechecking every 10 ms, until the manager's muxer
                    // has started, because samples cannot be written before that.
                    if (!avManager.isRecording) {
                        SystemClock.sleep(10)
                        continue
                    }
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Codec config data is written as an empty sample; its contents already
                        // reach the muxer through the output format.
                        bufferInfo.size = 0
                    }
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        break
                    }
                    val buffer = curCodec.outputBuffers[outputBufferIndex]
                    buffer.position(bufferInfo.offset)
                    buffer.limit(bufferInfo.offset + bufferInfo.size)

                    // The first written sample sets the base. A first timestamp of 5_000_000
                    // followed by 5_023_219 is written as 0 and then 23_219. A first timestamp of
                    // 0 leaves the base at 0, so the next sample becomes the base. Each encoder
                    // keeps its own base.
                    if (startTimeUs == 0L) {
                        startTimeUs = bufferInfo.presentationTimeUs
                    }

                    bufferInfo.presentationTimeUs -= startTimeUs
                    try {
                        outputTrack!!.write(buffer, bufferInfo)
                        curCodec.releaseOutputBuffer(outputBufferIndex, false)
                        outputBufferIndex = curCodec.dequeueOutputBuffer(bufferInfo, 0)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        try {
                            curCodec.releaseOutputBuffer(outputBufferIndex, false)
                        } catch (ignored: Throwable) {
                        }
                        break
                    }
                }
            }
            curCodec.run {
                try {
                    // Flush and stop errors are only printed; release is still attempted
                    // afterward.
                    flush()
                    stop()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                release()
            }
        })
        dataWaiter.name = name + "-data-waiter"
        dataWaiter.start()
    }

    /**
     * Called once per posted item, before hasPendingData.
     */
    abstract fun getPresentationTimeUs(data: D): Long
    /**
     * True marks the item as the end of the stream.
     */
    abstract fun hasPendingData(data: D): Boolean

    abstract fun createOutputTrack(
        avManager: AVEncoderManager,
        outputFormat: MediaFormat
    ): AVEncoderManager.TrackWriter

    abstract fun toBytes(data: D): ByteArray
    abstract fun createMediaFormat(): MediaFormat
    abstract fun createCodec(): MediaCodec
    /**
     * Used only when configuring with createMediaFormat throws.
     */
    open fun createSpareMediaFormat(): MediaFormat? = null
}

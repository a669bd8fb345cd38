/*
 * Drives an MPEG-4 recording. start opens a MediaMuxer, prepares an audio and a video encoder on
 * their own worker threads, and starts an AudioRecorder. The recorder's PCM chunks and the camera
 * frames delivered through frameCallback are posted to those encoders. When an encoder's codec
 * reports its output format, that encoder's output thread adds a track through addAudioTrack or
 * addVideoTrack; the muxer starts when the second track arrives, and samples are written through
 * the returned TrackWriter. stop halts the recorder and asks both encoders to stop, and whichever
 * finishes last stops and releases the muxer.
 */
package com.syvonix.lib.applet.media.encode

import android.content.Context
import android.graphics.ImageFormat
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.syvonix.lib.applet.media.CameraApi
import com.syvonix.lib.applet.media.audio.AudioRecorder
import com.syvonix.lib.applet.media.transform.FrameData
import com.syvonix.lib.applet.media.transform.TransformPipeline
import java.nio.ByteBuffer

class AVEncoderManager(context: Context) {
    private var muxer: MediaMuxer? = null
    /**
     * Set on an encoder's output thread by startIfReady and polled by both output threads through
     * isRecording; they hold back encoded samples until it is true.
     */
    @Volatile
    private var recording = false
    private var recorder: AudioRecorder? = null
    private var audioEncoder: AudioEncoder? = null
    private var videoEncoder: VideoEncoder? = null
    private var audioTrack: TrackWriter? = null
    private var videoTrack: TrackWriter? = null
    private var outputPath: String? = null
    @Volatile
    private var videoTrackIndex = -1
    @Volatile
    private var audioTrackIndex = -1

    val frameCallback = object : YuvFrameCallback() {
        override fun onYuvFrame(frame: FrameData) {
            // Only the byte array is forwarded, so the frame's width, height and format are not
            // passed on. Frames arriving before start, or once the video encoder's thread has
            // ended, are ignored.
            videoEncoder?.postMessage(frame.data)
        }
    }

    private val pcmCallback = object : AudioRecorder.Callback {
        override fun onPcmData(bytes: ByteArray?, size: Int) {
            if (bytes == null) {
                return
            }
            // The frame keeps the whole array plus the count of valid bytes; a size larger than
            // the array makes the PcmFrame constructor throw IllegalArgumentException.
            audioEncoder?.postMessage(
                AudioEncoder.PcmFrame(
                    size,
                    bytes
                )
            )
        }
    }

    val isRecording: Boolean
        get() {
            return recording
        }

    private fun hasMuxer(): Boolean {
        return muxer != null
    }

    private fun isReadyToStart(): Boolean {
        return (audioTrackIndex >= 0 && videoTrackIndex >= 0)
    }

    // The muxer is started only once both the audio and the video track have been added.
    private fun startIfReady() {
        if (!isReadyToStart()) {
            return
        }
        // MediaMuxer accepts tracks only before start, so starting right after the second addTrack
        // fixes the file at exactly these two tracks.
        muxer!!.start()
        recording = true
    }

    /**
     * Called from the audio encoder's output thread on the codec's first output-format change;
     * returns null when start has not created a muxer.
     */
    fun addAudioTrack(audioFormat: MediaFormat): TrackWriter? {
        if (!hasMuxer()) {
            return null
        }
        audioTrackIndex = muxer!!.addTrack(audioFormat)
        startIfReady()
        // The writer is built after startIfReady, so when this is the second track the muxer is
        // already running by the time the caller gets it.
        audioTrack = TrackWriter(
            muxer!!,
            audioTrackIndex
        )
        return audioTrack
    }

    /**
     * Called from the video encoder's output thread on the codec's first output-format change;
     * returns null when no muxer exists.
     */
    fun addVideoTrack(videoFormat: MediaFormat): TrackWriter? {
        if (!hasMuxer()) {
            return null
        }
        videoTrackIndex = muxer!!.addTrack(videoFormat)
        startIfReady()
        videoTrack = TrackWriter(
            muxer!!,
            videoTrackIndex
        )
        return videoTrack
    }

    /**
     * Each prepare starts an encoder's worker thread, which configures and starts its codec on
     * that thread. The recorder is started last, so PCM is posted only once the audio encoder
     * exists.
     */
    fun start(output: String, width: Int, height: Int) {
        outputPath = output
        muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        audioEncoder = AudioEncoder(
            this
        ).also {
            it.prepare()
        }
        videoEncoder =
            VideoEncoder(
                this,
                width,
                height
            ).also {
                it.prepare()
            }
        recorder = AudioRecorder().also {
            it.callback = pcmCallback
            it.start()
        }
    }

    fun stop(onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        // A muxer that never started (both tracks not yet added) is only released, not stopped.
        val muxerStarted = recording

        // Runs on whichever encoder thread stops last. It clears the muxer, recording flag and
        // output path in every case, and reports success only when the muxer had been started.
        fun finish() {
            val curMuxer = muxer ?: return
            try {
                if (muxerStarted) curMuxer.stop()
                curMuxer.release()
                if (muxerStarted) onSuccess(outputPath!!)
            } catch (t: Throwable) {
                t.printStackTrace()
                onError(t)
            } finally {
                muxer = null
                recording = false
                outputPath = null
            }
        }

        // Stop before the muxer has started (both tracks added) reports an error; the recorder,
        // encoders and muxer of a started run are still released below.
        if (!muxerStarted) {
            onError(IllegalStateException("Not recording"))
            // With no recorder there is no run to tear down, so nothing further is released.
            if (recorder == null) return
        }

        audioTrack = null
        videoTrack = null

        recorder?.stop()
        recorder = null

        // Each block runs on that encoder's thread after its onStop. The synchronized
        // null-and-check lets only the later block call finish. For example, if video stops first,
        // videoEncoder becomes null while audioEncoder is still set, so only the audio block
        // finishes.
        videoEncoder?.runOnThread {
            val last = synchronized(this@AVEncoderManager) {
                videoEncoder = null
                audioEncoder == null
            }
            if (last) {
                finish()
            }
        }
        audioEncoder?.runOnThread {
            val last = synchronized(this@AVEncoderManager) {
                audioEncoder = null
                videoEncoder == null
            }
            if (last) {
                finish()
            }
        }
        // Cleared here too, so isRecording turns false at once, before the encoder threads reach
        // finish; finish relies on the muxerStarted value captured above.
        recording = false
    }


    /**
     * Binds a muxer to one track index, so an encoder can write samples without knowing which
     * track it owns.
     */
    class TrackWriter(
        private val muxer: MediaMuxer,
        private val trackIndex: Int
    ) {
        fun write(data: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            muxer.writeSampleData(trackIndex, data, bufferInfo)
        }
    }

    /**
     * Adapts camera preview frames to FrameData. Each NV21 frame is passed through the optional
     * TransformPipeline, whose result may have a different width and height. The frame is then
     * handed to onYuvFrame on the thread that delivered the preview frame.
     */
    abstract class YuvFrameCallback : CameraApi.PreviewFrameCallback {
        private var filter: TransformPipeline? = null
        override fun onPreviewFrame(nv21Frame: ByteArray, frameSize: CameraApi.Size) {
            val data =
                if (filter != null) {
                    val result =
                        filter!!.transform(nv21Frame as ByteArray, frameSize.width, frameSize.height)
                    FrameData(
                        result.bytes,
                        result.width,
                        result.height,
                        ImageFormat.NV21
                    )
                } else {
                    FrameData(
                        nv21Frame,
                        frameSize.width,
                        frameSize.height,
                        ImageFormat.NV21
                    )
                }
            onYuvFrame(data)
        }

        abstract fun onYuvFrame(frame: FrameData)

        /**
         * Applies to frames delivered after this call; once set, a filter cannot be removed,
         * because the setter takes no null.
         */
        fun setFilter(filter: TransformPipeline) {
            this.filter = filter
        }
    }
}

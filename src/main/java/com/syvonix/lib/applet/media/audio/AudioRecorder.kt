package com.syvonix.lib.applet.media.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/** Reads 16-bit mono PCM at 44100 Hz from the microphone on its own thread and hands it on. */
class AudioRecorder {

    interface Callback {
        fun onPcmData(bytes: ByteArray?, size: Int)
    }

    var callback: Callback? = null

    @Volatile
    private var running = false
    private var thread: Thread? = null

    fun start() {
        if (running) return
        running = true
        thread = Thread({
            val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING).coerceAtLeast(4096)
            val record = try {
                AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
            } catch (e: Exception) {
                running = false
                return@Thread
            }
            try {
                record.startRecording()
                val buffer = ByteArray(bufferSize)
                while (running) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read > 0) {
                        callback?.onPcmData(buffer.copyOf(read), read)
                    }
                }
                record.stop()
            } catch (e: Exception) {
                running = false
                e.printStackTrace()
            } finally {
                record.release()
            }
        }, "audio-recorder").also { it.start() }
    }

    fun stop() {
        running = false
        thread = null
    }

    companion object {
        private const val SAMPLE_RATE = 44100
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}

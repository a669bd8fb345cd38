/*
 * Plays, pauses and stops one local voice file at a time through InnerAudioContext instances kept
 * by a lazily created manager, with the resolved file path used as the context id. audioPath holds
 * the path of the current voice, and pause, stop and activity pause all act on it.
 */
package com.syvonix.lib.applet.api.image

import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class VoiceApi(activity: FinAppHomeActivity) : BaseApi(activity) {

    private var audioPath: String? = null
    private val innerAudioContextManager by lazy {
        InnerAudioContextManager(activity)
    }

    private val appContext = activity.getAppContext()

    override fun apis(): Array<String> {
        return arrayOf("playVoice", "pauseVoice", "stopVoice")
    }

    /**
     * An unknown event gets no callback at all.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "playVoice" -> playVoice(param, callback)
            "pauseVoice" -> pauseVoice(callback)
            "stopVoice" -> stopVoice(callback)
        }
    }

    /**
     * Pauses the current voice when the host activity pauses. Nothing here resumes it.
     */
    override fun onPause() {
        super.onPause()
        audioPath?.let {
            innerAudioContextManager.pause(it)
        }
    }

    /**
     * Resolves a "finfile://" path to its local absolute path; blank and network paths give null.
     */
    private fun getLocalFilePath(path: String?): String? {
        if (path.isNullOrBlank()) {
            return null
        }
        if (URLUtil.isNetworkUrl(path)) {
            return null
        }
        if (!path.startsWith("finfile://")) {
            return null
        }
        return appContext.getAppConfig().getLocalFileAbsolutePath(getContext(), path)
    }

    private fun playVoice(param: JSONObject, callback: ICallback) {
        if (JsonUtils.isJsonObjectEmpty(param)) {
            callback.onFail()
            return
        }
        val filePath = getLocalFilePath(param.optString("filePath"))
        if (filePath.isNullOrBlank()) {
            callback.onFail()
            return
        }
        // duration must be positive. It becomes the stop time, which is compared in seconds
        // against the playback position.
        val duration = param.optLong("duration")
        if (duration <= 0) {
            callback.fail("duration invalid")
            return
        }
        // A voice that is not yet known replaces the previous one, whose context is stopped and
        // removed before the new one is created.
        val audioContext = innerAudioContextManager.findById(filePath)
        if (audioContext == null) {
            audioPath?.let {
                innerAudioContextManager.stopAndRemove(it)
            }
            audioPath = filePath
            // The completion listener hands this path to stopAndRemove once the reported time
            // reaches duration.
            innerAudioContextManager.create(filePath, filePath, 0.0, false, false, 1.0F, 1.0F, duration, object : InnerAudioContext.CompletionListener {
                override fun onReached() {
                    innerAudioContextManager.stopAndRemove(filePath)
                }
            })
            innerAudioContextManager.updateSource(filePath, filePath, true, false, 0.0, false, 1.0F, 1.0F, duration)
            callback.onSuccess(null)
        } else {
            audioPath = filePath
            // An existing context is replayed on the same src. InnerAudioContext resumes it while
            // it is still prepared, or prepares it again after a stop, completion or error.
            audioContext.play(
                src = filePath,
                autoPlay = true,
                playWhenReady = false,
                startTime = 0.0,
                looping = false,
                volume = 1.0F,
                playbackRate = 1.0F,
                stopTime = duration
            )
            callback.onSuccess(null)
        }
    }

    /**
     * Reports success whenever a non-blank path is held, whether or not anything was playing.
     */
    private fun pauseVoice(callback: ICallback) {
        audioPath?.let {
            if (it.isNotBlank()) {
                innerAudioContextManager.pause(it)
                callback.onSuccess(null)
                return
            }
        }
        callback.onFail()
    }

    private fun stopVoice(callback: ICallback) {
        audioPath?.let {
            if (it.isNotBlank()) {
                innerAudioContextManager.stopAndRemove(it)
                // Clearing the path makes later pause and stop calls fail until a voice is played
                // again.
                audioPath = null
                callback.onSuccess(null)
                return
            }
        }
        callback.onFail()
    }

}

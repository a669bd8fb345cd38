/*
 * Bridges the applet's single innerAudio call to per-id audio contexts. invoke routes it to
 * dispatch, which picks a handler from the method field, and each handler checks
 * innerAudioContextId and, where it needs them, data before calling the shared manager. The
 * manager is built the first time a handler uses it, and the activity's pause and destroy
 * callbacks reach all contexts only once it exists. Every handler reports success as soon as the
 * manager call returns, whether or not a context with that id was found.
 */
package com.syvonix.lib.applet.api.image

import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.json.isJsonObjectEmpty as isNullOrEmpty
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class InnerAudioContextModule(activity: FinAppHomeActivity) : BaseApi(activity) {

    // Kept separately so lifecycle callbacks can skip creating the manager
    private val innerAudioContextManagerLazy = lazy {
        InnerAudioContextManager(activity)
    }

    private val innerAudioContextManager: InnerAudioContextManager by innerAudioContextManagerLazy

    /**
     * Used to turn local src paths into absolute file paths in handlePlay and handleCreate.
     */
    private val appContext: FinAppContext = activity.appContext

    override fun apis(): Array<String> {
        return arrayOf("innerAudio")
    }

    /**
     * Checking isInitialized avoids building a manager just to pause an empty list.
     */
    override fun onPause() {
        if (innerAudioContextManagerLazy.isInitialized()) {
            innerAudioContextManager.pauseAll()
        }
    }

    override fun onDestroy() {
        if (innerAudioContextManagerLazy.isInitialized()) {
            innerAudioContextManager.destroyAll()
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("InnerAudioContextModule", "invoke $event, $param")
        when (event) {
            "innerAudio" -> dispatch(param, callback)
        }
    }

    /**
     * A missing or unknown method fails with no message, while the id and data checks in the
     * handlers send an errMsg object.
     */
    private fun dispatch(param: JSONObject, callback: ICallback) {
        if (param.isNullOrEmpty()) {
            callback.onFail()
            return
        }
        when (param.optString("method")) {
            "create" -> handleCreate(param, callback)
            "play" -> handlePlay(param, callback)
            "stop" -> handleStop(param, callback)
            "pause" -> handlePause(param, callback)
            "destroy" -> handleDestroy(param, callback)
            "seek" -> handleSeek(param, callback)
            else -> callback.onFail()
        }
    }

    private fun handleSeek(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        // A missing or blank id fails before the manager is touched.
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }
        val data = param.optJSONObject("data")
        if (data == null || data.isNullOrEmpty()) {
            callback.onFail(JSONObject().put("errMsg", "data is $data"))
        } else {
            // A data object without position seeks to 0.0.
            val position = data.optDouble("position", 0.0)
            innerAudioContextManager.seek(innerAudioContextId, position)
            callback.onSuccess(null)
        }
    }

    private fun handleStop(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }
        // Stop and pause need no data object, only the id.
        innerAudioContextManager.stop(innerAudioContextId)
        callback.onSuccess(null)
    }

    private fun handlePause(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }
        innerAudioContextManager.pause(innerAudioContextId)
        callback.onSuccess(null)
    }

    private fun handleDestroy(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }
        // The context is destroyed but remains listed in the manager, so later onPause and
        // onDestroy calls still reach it.
        innerAudioContextManager.destroy(innerAudioContextId)
        callback.onSuccess(null)
    }

    private fun handlePlay(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }
        val data = param.optJSONObject("data")
        if (data == null || data.isNullOrEmpty()) {
            callback.onFail(JSONObject().put("errMsg", "data is $data"))
        } else {
            // Unlike create, play refuses a blank src.
            var src: String = data.optString("src")
            if (src.isBlank()) {
                fail(callback, "src is empty!")
                return
            }
            // Anything that is not an http or https URL is treated as a path inside the applet and
            // resolved to an absolute local path.
            if (!URLUtil.isNetworkUrl(src)) {
                src = appContext.appConfig.getLocalFileAbsolutePath(context, src)
            }
            // Checked again because resolution may return a blank path.
            if (src.isBlank()) {
                fail(callback, "src is invalid!")
                return
            }
            val startTime = data.optDouble("startTime", 0.0)
            // isPlayMethod defaults to true only when the key is absent; a present value that
            // cannot be read as a boolean gives false.
            val isPlayMethod = if (data.has("isPlayMethod")) {
                data.optBoolean("isPlayMethod", false)
            } else {
                true
            }
            // autoplay and loop default to false when missing.
            val autoplay = data.optBoolean("autoplay")
            val loop = data.optBoolean("loop")
            // Volume is passed through unclamped; only the playback rate is bounded.
            val volume = data.optDouble("volume", 1.0)
            // Rate is clamped into 0.5..2.0: 3.0 becomes 2.0, 0.25 becomes 0.5, and a missing
            // value stays 1.0.
            val playbackRate = data.optDouble("playbackRate", 1.0).coerceAtLeast(0.5).coerceAtMost(2.0)
            // No maxDuration is passed, so the manager's default null applies; an id without an
            // earlier create plays nothing.
            innerAudioContextManager.updateSource(
                innerAudioContextId,
                src,
                isPlayMethod,
                autoplay,
                startTime,
                loop,
                volume.toFloat(),
                playbackRate.toFloat()
            )
            callback.onSuccess(null)
        }
    }

    private fun handleCreate(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }
        val data = param.optJSONObject("data")
        if (data == null || data.isNullOrEmpty()) {
            callback.onFail(JSONObject().put("errMsg", "data is $data"))
        } else {
            var src: String = data.optString("src")
            // An empty src is allowed here and left unresolved; play can supply the source later
            // through updateSource.
            if (src.isNotEmpty() && !URLUtil.isNetworkUrl(src)) {
                src = appContext.appConfig.getLocalFileAbsolutePath(context, src)
            }
            val startTime = data.optDouble("startTime", 0.0)
            val autoplay = data.optBoolean("autoplay")
            val loop = data.optBoolean("loop")
            val volume = data.optDouble("volume", 1.0)
            val playbackRate = data.optDouble("playbackRate", 1.0).coerceAtLeast(0.5).coerceAtMost(2.0)

            // create replaces any context already registered under this id.
            innerAudioContextManager.create(
                innerAudioContextId,
                src,
                startTime,
                autoplay,
                loop,
                volume.toFloat(),
                playbackRate.toFloat()
            )
            callback.onSuccess(null)
        }
    }
}

package com.syvonix.lib.applet.media.camera

import android.app.Activity
import android.util.Base64
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * Keeps the newest camera frame while it runs, for the page to take; frames enqueued while it is
 * stopped are dropped. [event] names the answers.
 */
class FrameCacheWriter(private val activity: Activity, private val event: String) {

    @Volatile
    private var running = false
    @Volatile
    private var frame: JSONObject? = null

    fun start() {
        running = true
    }

    fun stop() {
        running = false
        frame = null
    }

    fun isRecording() = running

    /** The frame is NV21 bytes; it is kept as base64 with its size, page event and tag. */
    fun enqueueFrame(data: ByteArray, width: Int, height: Int, eventName: String, tag: String) {
        if (!running) return
        frame = JSONObject().put("width", width).put("height", height).put("eventName", eventName)
            .put("tag", tag).put("data", Base64.encodeToString(data, Base64.NO_WRAP))
    }

    /** Answers the newest frame on the main thread, or fails while none has come. */
    fun takeFrame(callback: ICallback?) {
        val taken = frame
        activity.runOnUiThread {
            if (taken == null) callback?.onFail(apiFail(event, "no frame"))
            else callback?.onSuccess(apiOk(event).put("frame", taken))
        }
    }
}

/*
 * Checks a JavaScript-side APM report and passes it to the event recorder as a custom event,
 * tagged with the running applet's identity and store server. invoke sends the one name that
 * apis() lists to reportApmMonitor. reportApmMonitor fails the callback when any required field is
 * missing or when the host is not a FinAppHomeActivity.
 */
package com.syvonix.lib.applet.api.handlers

import android.app.Activity
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.eventRecorder
import org.json.JSONObject

class ApmReportApi(activity: Activity) : BaseApi(activity) {

    /**
     * The checks run in this order: empty object, blank eventType, blank eventName, then host
     * activity. The first one that fails calls onFail with no message and returns, so nothing is
     * recorded.
     */
    private fun reportApmMonitor(param: JSONObject, callback: ICallback) {
        if (JsonUtils.isJsonObjectEmpty(param)) {
            callback.onFail()
            return
        }

        val eventType = param.optString("eventType")
        // optString returns an empty string for a missing key, so isNullOrBlank rejects both an
        // absent value and a whitespace-only value.
        if (eventType.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val eventName = param.optString("eventName")
        if (eventName.isNullOrBlank()) {
            callback.onFail()
            return
        }

        // optLong gives 0 when the key is absent or not numeric, so any value below 1 is replaced
        // by the current time; for example, 0 or -5 becomes System.currentTimeMillis(), while 1700
        // is kept.
        val timestamp = param.optLong("timestamp").let {
            if (it < 1) {
                System.currentTimeMillis()
            } else it
        }

        // payload is optional; when it is absent or not an object it stays null, and an empty
        // string is passed to the recorder.
        val payload = param.optJSONObject("payload")

        // The applet info and the container store config are read from this activity type, so any
        // other host fails here.
        val activity = context as? FinAppHomeActivity
        if (activity == null) {
            callback.onFail()
            return
        }

        // The callback reports success once the event is recorded.
        with(activity.mFinAppInfo) {
            eventRecorder.onCustomEvent(
                appId.orEmpty(),
                appVersion.orEmpty(),
                sequence,
                isGrayVersion,
                frameworkVersion.orEmpty(),
                groupId.orEmpty(),
                activity.finAppletContainer.getStoreConfig().apiServer,
                eventType,
                eventName,
                timestamp,
                payload?.let { m.c(it) }.orEmpty()
            )
        }
        // Success is reported only after onCustomEvent returns, and it carries no data.
        callback.onSuccess(null)
    }

    override fun apis(): Array<String> {
        return arrayOf("reportApmMonitor")
    }

    /**
     * Event names other than reportApmMonitor are ignored, and the callback is never called for
     * them.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "reportApmMonitor" -> {
                reportApmMonitor(param, callback)
            }
        }
    }
}

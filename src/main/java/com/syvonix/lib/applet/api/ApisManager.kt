package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Event
import com.syvonix.xlog.FLog

/**
 * Answers the APIs the applet's service calls. An API that no handler serves is answered with
 * "<api>:fail not supported" through the service's callback.
 */
class ApisManager(
    private val activity: FinAppHomeActivity,
    private val eventListener: OnEventListener,
    private val appConfig: AppConfig
) {

    fun start() {
        FLog.d(TAG, "start ${appConfig.appId}")
    }

    /** An asynchronous call: the answer goes to the service's callback of the event. */
    fun handle(event: Event, bridge: IBridge) {
        FLog.d(TAG, "api ${event.name} not supported")
        bridge.callback(event.callbackId, apiFailString(event.name, "not supported"))
    }

    /** A synchronous call: the answer is returned to the service at once. */
    fun handleSync(event: Event): String = apiFailString(event.name, "not supported")

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onNewIntent(intent: Intent) {}

    fun onPause() {}

    fun onResume() {}

    fun release() {}

    companion object {
        private const val TAG = "ApisManager"
    }
}

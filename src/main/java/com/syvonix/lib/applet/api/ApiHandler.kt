package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.xlog.FLog

/** Serves the APIs that the applet's pages call directly; it follows the screen's lifecycle. */
class ApiHandler(
    private val activity: FinAppHomeActivity,
    private val eventListener: OnEventListener,
    private val appConfig: AppConfig
) {
    fun start() {
        FLog.d("ApiHandler", "start ${appConfig.appId}")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onNewIntent(intent: Intent) {}

    fun onPause() {}

    fun onResume() {}

    fun release() {}
}

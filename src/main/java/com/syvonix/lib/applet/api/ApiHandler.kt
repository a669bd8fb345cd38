package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.api.bridge.MiniProgramApiHandler
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Event
import com.syvonix.xlog.FLog

/**
 * Serves the APIs that the web pages in the applet's web-view components call directly (the
 * mini-program bridge, which hands names it does not know to the host's APIs); it follows the
 * screen's lifecycle.
 */
class ApiHandler(
    private val activity: FinAppHomeActivity,
    private val eventListener: OnEventListener,
    private val appConfig: AppConfig,
    private val apisManager: ApisManager
) {
    private lateinit var miniProgram: MiniProgramApiHandler

    fun start() {
        FLog.d("ApiHandler", "start ${appConfig.appId}")
        miniProgram = MiniProgramApiHandler(activity, FinAppClient.createActivityApis(activity), apisManager)
        miniProgram.onCreate()
    }

    /** A call of a web-view's page; one the bridge does not list is answered "<api>:fail not supported". */
    fun handle(event: Event, bridge: IBridge) =
        apisManager.handle(event, bridge, miniProgram.takeIf { event.name in it.apis() })

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onNewIntent(intent: Intent) = miniProgram.onNewIntent(intent)

    fun onPause() = miniProgram.onPause()

    fun onResume() = miniProgram.onResume()

    fun release() = miniProgram.onDestroy()
}

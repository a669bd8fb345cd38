package com.syvonix.lib.applet.main.loader

import android.content.Intent
import com.syvonix.lib.applet.appinfo.AppletDownloader
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.engine.AppService
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.state.StateEventQueue
import com.syvonix.lib.applet.main.state.StateManager

/**
 * The applet screen's loader as its states, engine and pages reach it: launch steps, errors,
 * lifecycle, and messages between the service and the pages.
 */
interface AppletEventBus : OnEventListener {

    val finAppletStateManager: StateManager

    val finAppDownloader: AppletDownloader

    /** Page start and page errors, reported to the state manager. */
    val eventQueue: StateEventQueue
        get() = StateEventQueue(this)

    fun getAppService(): AppService

    fun openApplet(finAppInfo: FinAppInfo): Boolean

    fun routeAppletByType(finAppInfo: FinAppInfo)

    fun onNetworkChanged(isConnected: Boolean, networkType: String)

    fun recordLaunchEvent()

    fun onServiceDownloadFailed(asInitialPackage: Boolean, title: String, message: String)

    fun onAppletInfoFailure(asInitialPackage: Boolean, title: String, message: String)

    fun runWhenServiceReady(action: (AppletEventBus) -> Unit, fail: (() -> Unit)? = null)

    fun onLaunchEvent(
        eventName: String,
        path: String? = null,
        time: Long = System.currentTimeMillis(),
        prepareFrameworkUpdate: Boolean = false,
        detail: Map<String, Any?>? = null
    )

    fun onFrameworkReady(asInitialPackage: Boolean, appChanged: Boolean)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?)

    fun onDestroy()

    fun onNewIntent(intent: Intent)

    fun onPause()

    fun onResume()

    fun onStart()

    fun onStop()

    fun invokeServiceCallback(event: String?, jsonStr: String?, callbackId: Int, callback: android.webkit.ValueCallback<String>?)

    fun notifyServiceReady(jsonStr: String?, force: Boolean)

    fun onPageReadyState(ready: Boolean)

    fun resumeIfReady()

    fun setReferrerExtraData(appId: String, extraData: String?)
}

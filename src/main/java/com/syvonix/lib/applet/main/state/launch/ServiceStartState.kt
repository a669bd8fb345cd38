/*
 * Records the on_service_start event, initializes the app config with the initial path
 * unconditionally, then tells the listener the service has started.
 */
package com.syvonix.lib.applet.main.state.launch

import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity

internal class ServiceStartState(
    activity: FinAppHomeActivity,
    private val eventListener: OnEventListener,
    private val initPath: String?
) : BaseLaunchState(activity) {

    private fun notifyServiceStart() {
        eventQueueManager.onLaunchEvent("on_service_start")
        appConfig.initConfig(activity, initPath)
        eventListener.onServiceStart()
    }

    override fun onCreate() {
        super.onCreate()
        notifyServiceStart()
    }
}

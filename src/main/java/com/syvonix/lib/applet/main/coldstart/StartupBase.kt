/*
 * Base startup state whose onCreate posts a "start" launch event stamped with the applet's start
 * time; subclasses then call reportLaunchTiming to post the applet start and done events.
 */
package com.syvonix.lib.applet.main.coldstart

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState

abstract class StartupBase(activity: FinAppHomeActivity) : AbsFinAppletState(activity) {

    override fun onCreate() {
        super.onCreate()
        container.getAppletEventBus().onLaunchEvent(
            "start",
            time = finAppInfo.startTime,
            prepareFrameworkUpdate = false
        )
    }

    fun reportLaunchTiming() {
        eventQueueManager.onLaunchEvent(
            "launch_applet_start",
            time = finAppInfo.launchTime
        )
        // No time is passed here, unlike the start event above.
        eventQueueManager.onLaunchEvent(
            "launch_applet_done"
        )
    }
}

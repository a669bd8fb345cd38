package com.syvonix.lib.applet.main.coldstart

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState

abstract class StartupBase(activity: FinAppHomeActivity) : AbsFinAppletState(activity) {

    override fun onCreate() {
        super.onCreate()
        // The start event carries the start time from finAppInfo and is reported with immediately
        // = false.
        container.getAppletEventBus().report(
            "start",
            startTime = finAppInfo.startTime,
            immediately = false
        )
    }

    /**
     * Two launch events: the start one carries finAppInfo.launchTime, the done one passes no start
     * time.
     */
    fun reportLaunchTiming() {
        eventQueueManager.report(
            "launch_applet_start",
            startTime = finAppInfo.launchTime
        )
        eventQueueManager.report(
            "launch_applet_done"
        )
    }
}

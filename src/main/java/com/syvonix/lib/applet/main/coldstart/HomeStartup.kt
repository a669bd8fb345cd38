/*
 * After the base onCreate, reports launch timing, marks the current page launched and starts the
 * container info, then flushes queued events if the runtime is ready or schedules them otherwise.
 */
package com.syvonix.lib.applet.main.coldstart

import com.syvonix.lib.applet.main.FinAppHomeActivity

class HomeStartup(activity: FinAppHomeActivity) : StartupBase(activity) {

    private fun startSequence() {
        reportLaunchTiming()
        currentPage?.setAppLaunched(true)
        containerInfo.start()
        if (appletRuntime.isReady()) {
            eventQueue.flush(true)
        } else {
            eventQueue.schedule()
        }
    }

    override fun onCreate() {
        super.onCreate()
        startSequence()
    }
}

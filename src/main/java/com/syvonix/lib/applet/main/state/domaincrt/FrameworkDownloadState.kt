package com.syvonix.lib.applet.main.state.domaincrt

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.domaincrt.BaseState

/** The framework package is being downloaded. */
class FrameworkDownloadState(activity: FinAppHomeActivity) : BaseState(activity) {
    init {
        onCreate()
    }
}

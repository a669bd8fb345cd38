package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.engine.AppService

/** Starts loading the applet's service once: the state machine enters service loading. */
class ServiceLoader(private val activity: FinAppHomeActivity) {

    private var loading: AppService? = null

    fun onServiceLoading(appService: AppService) {
        if (loading === appService) return
        loading = appService
        activity.finAppletContainer.appletEventBus.finAppletStateManager.enterFrameworkInfoState()
    }
}

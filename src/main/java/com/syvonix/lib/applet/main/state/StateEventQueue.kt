package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.main.loader.AppletEventBus
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.page.PageCore

/**
 * What the launch states report on the way to the first page: the page started, a page failed,
 * the launch failed, and the service's ready notice that waits for the service.
 */
class StateEventQueue(private val bus: AppletEventBus) {

    fun reportStart(startType: String, path: String) {
        bus.finAppletStateManager.enterPageState(startType, path)
    }

    fun reportPageError(pageCore: PageCore, error: Error) {
        bus.finAppletStateManager.enterPageErrorState(pageCore, error)
    }

    fun reportError(error: Error, retryable: Boolean) {
        bus.finAppletStateManager.enterErrorState(error, retryable)
    }

    /** Sends the service's parked ready notice now. */
    fun flush(force: Boolean) {
        bus.notifyServiceReady(null, force)
    }

    /** Leaves the ready notice parked; the loader sends it once the service is ready. */
    fun schedule() {
        bus.runWhenServiceReady({ it.notifyServiceReady(null, true) })
    }
}

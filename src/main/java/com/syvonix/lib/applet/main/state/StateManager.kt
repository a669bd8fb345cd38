/*
 * Declares the transitions of an applet screen's state machine plus three queries answered purely
 * from the runtime type of the current state.
 */
package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.main.error.ErrorDialogState
import com.syvonix.lib.applet.main.error.ErrorPageState
import com.syvonix.lib.applet.main.error.StartupState
import com.syvonix.lib.applet.main.state.launch.ServiceStartState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.page.PageCore

interface StateManager {
    fun onStateEvent(event: String)
    fun enterInitState()
    fun enterFrameworkInfoState()
    fun enterLoadState()
    /**
     * Both this and enterListeningState take a listener and an optional start path, but they lead
     * to different states.
     */
    fun enterEventWaitState(eventListener: OnEventListener, initPath: String?)
    fun enterListeningState(eventListener: OnEventListener, initPath: String?)

    fun enterLocalAppletState(
        finAppInfo: FinAppInfo,
        localApplet: FinApplet,
        finAppletEventCallback: AppletEventCallback
    )

    fun enterLocalLoadState(finAppInfo: FinAppInfo, finAppletEventCallback: AppletEventCallback)

    fun enterSubPackageState(finAppInfo: FinAppInfo, finAppletEventCallback: AppletEventCallback)

    fun startAppletLoading(finAppInfo: FinAppInfo, finAppletEventCallback: AppletEventCallback)
    fun enterPreloadState(reLaunch: Boolean)
    fun enterPageState(startType: String, pagePath: String)
    fun enterErrorState(error: Error, retryable: Boolean)
    fun enterPageErrorState(pageCore: PageCore, error: Error)

    val state: AppletState

    /**
     * Only ErrorDialogState counts; an ErrorPageState is not reported as an error.
     */
    fun isError(): Boolean =
        state is ErrorDialogState

    /**
     * False for the startup state and both error states, true for every other type.
     */
    fun isActive(): Boolean {
        return if (state is StartupState ||
            state is ErrorDialogState ||
            state is ErrorPageState
        ) {
            false
        } else true
    }

    /**
     * True only for ServiceStartState, which StateManagerImpl enters from enterEventWaitState.
     */
    fun isLoading(): Boolean =
        state is ServiceStartState

}

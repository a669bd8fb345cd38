/*
 * Holds the single current AppletState for one FinAppHomeActivity and replaces it on each
 * transition. Each enter method builds a new state, calls handleStateExit with the app id, the
 * outgoing state and the incoming one, stores the new state through setState, and in most cases
 * then calls onCreate, so the new state is already current when its work starts. onStateEvent
 * instead maps progress event names to states and swaps them without onCreate.
 */
package com.syvonix.lib.applet.main.state

import android.util.Log
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.main.coldstart.ColdStartState
import com.syvonix.lib.applet.main.coldstart.HomeStartup
import com.syvonix.lib.applet.main.domaincrt.AppletInfoState
import com.syvonix.lib.applet.main.domaincrt.CheckUpdateState
import com.syvonix.lib.applet.main.domaincrt.ErrorState
import com.syvonix.lib.applet.main.domaincrt.ExpiredState
import com.syvonix.lib.applet.main.domaincrt.FallbackState
import com.syvonix.lib.applet.main.state.domaincrt.FrameworkDownloadState
import com.syvonix.lib.applet.main.domaincrt.LocalAppletState
import com.syvonix.lib.applet.main.domaincrt.MaintenanceState
import com.syvonix.lib.applet.main.domaincrt.NormalDownloadState
import com.syvonix.lib.applet.main.domaincrt.OfflineState
import com.syvonix.lib.applet.main.domaincrt.PreloadState
import com.syvonix.lib.applet.main.domaincrt.UpdateState
import com.syvonix.lib.applet.main.error.ErrorDialogState
import com.syvonix.lib.applet.main.error.ErrorPageState
import com.syvonix.lib.applet.main.error.StartupState
import com.syvonix.lib.applet.main.state.launch.PageLaunchState
import com.syvonix.lib.applet.main.state.launch.ServiceLoadingState
import com.syvonix.lib.applet.main.state.launch.ServiceReadyState
import com.syvonix.lib.applet.main.state.launch.ServiceStartState
import com.syvonix.lib.applet.main.state.ready.ReadyState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.xlog.handleStateExit

class StateManagerImpl(private val activity: FinAppHomeActivity) : StateManager {

    /**
     * Starts as a ReadyState, so isActive is true before any transition. Volatile makes each write
     * visible to reads on other threads.
     */
    @Volatile
    private var _currentState: AppletState = ReadyState(activity)

    /**
     * Read again from the container on every access, so each transition uses the app id current at
     * that moment.
     */
    private val finAppContext
        get() = activity.finAppletContainer.getFinAppContext()

    override val state: AppletState
        get() = _currentState

    init {
        Log.d("FinAppletStateManager", "currentFinAppletState is ${_currentState.name}")
    }

    /**
     * Method names differ from the state classes they create; here a cold start yields
     * ColdStartState.
     */
    override fun enterInitState() {
        val newState = ColdStartState(activity)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    override fun enterFrameworkInfoState() {
        val newState = ServiceLoadingState(activity)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    override fun enterLoadState() {
        val newState = HomeStartup(activity)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * Each known event name yields a fresh state; any other name yields the current state itself,
     * so the check below skips handleStateExit and setState. Example: "unzip_applet_start"
     * installs an ErrorState, while "get_applet_info_done" changes nothing.
     */
    override fun onStateEvent(event: String) {
        val newState = when (event) {
            "get_applet_info_start" -> OfflineState(activity)
            "get_framework_info_start" -> FallbackState(activity)
            "download_applet_start" -> UpdateState(activity)
            "unzip_applet_start" -> ErrorState(activity)
            "download_sub_package_start" -> PreloadState(activity)
            "unzip_sub_package_start" -> ExpiredState(activity)
            "download_framework_start" -> FrameworkDownloadState(activity)
            "unzip_framework_start" -> MaintenanceState(activity)
            else -> state
        }
        if (state != newState) {
            handleStateExit(finAppContext.appId, state, newState)
            setState(newState)
        }
    }

    override fun enterListeningState(
        eventListener: OnEventListener,
        initPath: String?
    ) {
        val newState = ServiceReadyState(activity, eventListener, initPath)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * ServiceStartState is the one state for which isLoading returns true.
     */
    override fun enterEventWaitState(
        eventListener: OnEventListener,
        initPath: String?
    ) {
        val newState = ServiceStartState(activity, eventListener, initPath)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * CheckUpdateState also receives the given local FinApplet.
     */
    override fun enterLocalAppletState(
        finAppInfo: FinAppInfo,
        localApplet: FinApplet,
        finAppletEventCallback: AppletEventCallback
    ) {
        val newState =
            CheckUpdateState(
                activity,
                finAppInfo,
                localApplet,
                finAppletEventCallback
            )
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * AppletInfoState's onCreate starts the network info load.
     */
    override fun enterLocalLoadState(
        finAppInfo: FinAppInfo,
        finAppletEventCallback: AppletEventCallback
    ) {
        val newState = AppletInfoState(
            activity,
            finAppInfo,
            finAppletEventCallback
        )
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    override fun enterSubPackageState(
        finAppInfo: FinAppInfo,
        finAppletEventCallback: AppletEventCallback
    ) {
        val newState = LocalAppletState(
            activity,
            finAppInfo,
            finAppletEventCallback
        )
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    override fun startAppletLoading(
        finAppInfo: FinAppInfo,
        finAppletEventCallback: AppletEventCallback
    ) {
        val newState =
            NormalDownloadState(
                activity,
                finAppInfo,
                finAppletEventCallback
            )
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * The parameter is named reLaunch on the interface; named arguments must use the name of the
     * static type called through.
     */
    override fun enterPreloadState(launchInNewStack: Boolean) {
        val newState = PageLaunchState(activity, launchInNewStack)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * The StartupState is installed without onCreate; while it is current, isActive is false.
     */
    override fun enterPageState(style: String, pagePath: String) {
        val newState = StartupState(activity, style, pagePath)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
    }

    /**
     * Installed without onCreate; the interface's retryable flag is passed on as
     * isShowErrorDialog. While it is current, isError is true and isActive false.
     */
    override fun enterErrorState(error: Error, isShowErrorDialog: Boolean) {
        val newState = ErrorDialogState(activity, error, isShowErrorDialog)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
    }

    /**
     * Unlike the dialog variant, this state gets onCreate, and isError stays false for it.
     */
    override fun enterPageErrorState(pageCore: PageCore, error: Error) {
        val newState = ErrorPageState(activity, pageCore, error)
        handleStateExit(finAppContext.appId, state, newState)
        setState(newState)
        newState.onCreate()
    }

    /**
     * Every transition above goes through here. Because it is public, a direct call changes state
     * without handleStateExit or onCreate.
     */
    fun setState(state: AppletState) {
        _currentState = state
        Log.d("FinAppletStateManager", "currentFinAppletState is " + _currentState.name)
    }
}

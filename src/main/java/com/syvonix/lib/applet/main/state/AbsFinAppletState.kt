/*
 * Base class for applet states bound to one FinAppHomeActivity. It logs each container lifecycle
 * callback and gives shortcuts to the container's config, app data, capsule view, loading page,
 * event bus and current page. These shortcuts are getters, so each read goes back through
 * activity.finAppletContainer and is not cached here. onContainerDestroy passes on to onDestroy,
 * the cleanup hook that subclasses override.
 */
package com.syvonix.lib.applet.main.state

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.engine.AppService
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.main.loader.AppletEventBus
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.page.view.CapsuleView
import com.google.gson.Gson
import com.google.gson.GsonBuilder

abstract class AbsFinAppletState(internal val activity: FinAppHomeActivity) :
    AppletState {

    internal val gson: Gson by lazy {
        GsonBuilder().create()
    }

    /**
     * This is looked up on first use, so the activity's layout must already contain R.id.root. The
     * cast throws if that view is missing or is not a RelativeLayout.
     */
    internal val root: RelativeLayout by lazy {
        activity.findViewById<View>(R.id.root) as RelativeLayout
    }

    /**
     * getName uses the runtime class, so this base constructor logs the name of the concrete
     * subclass.
     */
    init {
        Log.d(TAG, "${getName()} init")
    }

    override fun onContainerCreate() {
        FinAppTrace.d(TAG, "AbsFinAppletState onContainerCreate")
    }

    override fun onContainerStart() {
        FinAppTrace.d(TAG, "AbsFinAppletState onContainerStart")
    }

    override fun onContainerResume() {
        FinAppTrace.d(TAG, "AbsFinAppletState onContainerResume")
    }

    override fun onContainerPause() {
        FinAppTrace.d(TAG, "AbsFinAppletState onContainerPause")
    }

    override fun onContainerStop() {
        FinAppTrace.d(TAG, "AbsFinAppletState onContainerStop")
    }

    /**
     * Subclass cleanup runs through onDestroy, so an override of this method that skips super also
     * skips that cleanup.
     */
    override fun onContainerDestroy() {
        FinAppTrace.d(TAG, "AbsFinAppletState onContainerDestroy")
        onDestroy()
    }

    fun getActivity() = activity

    final override fun getName(): String = javaClass.simpleName

    val appConfig: AppConfig
        get() =
        container.appConfig

    val containerInfo: AppDataSource
        get() =
        container.appDataSource

    /**
     * The app service comes through the event bus and not straight from the container.
     */
    val appletRuntime: AppService
        get() =
        eventQueueManager.getAppService()

    val capsuleView: CapsuleView
        get() =
        container.capsuleView

    val finAppConfig: FinAppConfig
        get() =
        container.finAppConfig

    val finAppInfo: FinAppInfo
        get() =
        container.finAppInfo

    val container: FinAppletContainer
        get() =
        activity.finAppletContainer

    val eventQueueManager: AppletEventBus
        get() =
        container.appletEventBus

    val eventQueue: StateEventQueue
        get() =
        eventQueueManager.eventQueue

    open fun onCreate() {
        FinAppTrace.d(TAG, "AbsFinAppletState onCreate")
    }

    open fun onDestroy() {
        FinAppTrace.d(TAG, "AbsFinAppletState onDestroy")
    }

    val storeConfig: FinStoreConfig
        get() =
        container.storeConfig

    val loadingPage: IFinAppletLoadingPage
        get() =
        container.loadingPage

    /**
     * This is null when the container has no current page, or when that page has no page core.
     */
    val currentPage: PageCore?
        get() =
        container.currentPage?.currentPageCore

    companion object {
        private const val TAG = "AbsFinAppletState"
    }
}

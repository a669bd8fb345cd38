/*
 * Loads the applet service and retries until it reports ready. Nothing happens if the service is
 * already ready. A direct-load launch option loads once with no timer. Otherwise service.html must
 * exist in the applet source directory, and a periodic task on the UI thread reloads the service
 * each tick until it is ready; if the task ends first, error 12003 is reported.
 */
package com.syvonix.lib.applet.main.state.launch

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.utils.TimerUtils
import java.io.File
import java.util.concurrent.ScheduledExecutorService

/**
 * 当前状态表示开始加载service
 */
class ServiceLoadingState internal constructor(activity: FinAppHomeActivity) : BaseLaunchState(activity) {

    /**
     * Blocks a second retry timer while one runs; it is cleared when the service becomes ready or
     * the task ends.
     */
    private var loading = false

    private var timeoutExecutor: ScheduledExecutorService? = null

    private fun loadService() {
        if (appletRuntime.serviceReady) {
            FinAppTrace.d("ServiceLoadingState", "loadService() isServiceReady")
            return
        }

        // This branch skips the file check and the loading flag, so each call loads again.
        if (containerInfo.getLaunchOptions().isLoadServiceDirectly()) {
            eventQueueManager.onLaunchEvent("load_service_start")
            appletRuntime.setLoadServiceTime()
            appletRuntime.loadService(finAppInfo.startParams)
            return
        }

        val directoryPath = appConfig.getMiniAppSourcePath(activity)
        val serviceFile = File(directoryPath, "service.html")
        // A missing service.html is reported as error 12002 and no retry starts.
        if (!serviceFile.exists()) {
            FinAppTrace.d("ServiceLoadingState", "loadService() service.html not found")
            val errorMessage = activity.getString(R.string.fin_applet_service_file_not_found)
            eventQueue.reportError(Error(12002, "", errorMessage), false)
            return
        }

        if (loading) {
            FinAppTrace.d("ServiceLoadingState", "loadService() service is loading")
            return
        }

        loading = true

        // Shuts down any earlier executor before replacing it, so only the newest timer schedules
        // reloads.
        timeoutExecutor?.shutdown()
        // 周期性重试加载service，结束时仍未就绪则报超时
        timeoutExecutor = TimerUtils.startPeriodicTask(
            { count: Long, executor: ScheduledExecutorService ->
                FinAppTrace.d("ServiceLoadingState", "loadService() period count : $count, isServiceReady : ${appletRuntime.serviceReady}")
                if (appletRuntime.serviceReady) {
                    loading = false
                    executor.shutdown()
                } else {
                    eventQueueManager.onLaunchEvent("load_service_start")
                    appletRuntime.prepareServiceReload()
                    appletRuntime.loadService(finAppInfo.startParams)
                }
            },
            {
                if (!appletRuntime.serviceReady) {
                    val message = activity.getString(R.string.fin_applet_service_timeout)
                    eventQueue.reportError(Error(12003, "", message), false)
                }
                loading = false
            },
            10L,
            0L,
            5000L,
            runOnUiThread = true
        )
    }

    override fun onCreate() {
        super.onCreate()
        loadService()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the retry timer so it no longer reloads or reports a timeout after this state is
        // destroyed.
        timeoutExecutor?.shutdown()
    }

}

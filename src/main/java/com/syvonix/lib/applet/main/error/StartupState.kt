/*
 * Marks a successful start. init calls onCreate during construction, which marks the container
 * ready, sends the success launch event, tells the host over AIDL that initialization is complete,
 * records the start event and finally removes the loading page view from root.
 */
package com.syvonix.lib.applet.main.error

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.modules.common.eventRecorder

//
// 3.启动结果
//
internal class StartupState(
    activity: FinAppHomeActivity,
    private val startType: String,
    private val pagePath: String
) : AbsFinAppletState(activity) {

    init {
        onCreate()
    }

    private fun notifyInitComplete() {
        activity.invokeAidlServerApi("onAppInitComplete") {
            onAppInitComplete(finAppInfo.appId)
        }
    }

    /**
     * The duration is the time since finAppInfo.startTime: a start at 1000 ms reported at 1800 ms
     * gives 800. desc carries the session id, and the start type and page path come from the
     * constructor.
     */
    private fun reportStartEvent() {
        eventRecorder.onAppletStart(
            appletId = finAppInfo.appId ?: "",
            appletVersion = finAppInfo.appVersion ?: "",
            versionType = finAppInfo.sequence,
            preview = finAppInfo.isGrayVersion,
            frameworkVersion = finAppInfo.frameworkVersion ?: "",
            organId = finAppInfo.groupId ?: "",
            apiUrl = finAppInfo.finStoreConfig.apiServer,
            duration = System.currentTimeMillis() - finAppInfo.startTime,
            desc = containerInfo.sessionId,
            createTime = System.currentTimeMillis(),
            startType = startType,
            path = pagePath
        )
    }

    private fun removeLoadingView() {
        // 从根布局移除加载页视图
        root.removeView(activity.finAppletContainer.loadingPageView)
    }

    /**
     * Order matters: the state is marked ready before success is sent. The loading page view
     * is removed last, after notification and reporting.
     */
    override fun onCreate() {
        super.onCreate()
        containerInfo.markReady()
        eventQueueManager.onLaunchEvent("success")
        notifyInitComplete()
        reportStartEvent()
        removeLoadingView()
    }
}

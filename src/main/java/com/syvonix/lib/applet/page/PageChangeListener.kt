/*
 * Detects page switches by checking, on each layout change of the observed view, which PageCore
 * the page container currently shows. When that differs from the last page seen, the old page is
 * hidden, with its closeType taken from the new page's openType, and the new page is resumed. Both
 * transitions are logged and reported to eventRecorder with the applet's identity and a timestamp.
 * lastPageCore is the only state and starts null, so the first layout only shows a page.
 */
package com.syvonix.lib.applet.page

import android.view.View
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.modules.common.eventRecorder

private const val TAG = "OnPageChangeListener"

class PageChangeListener(private val activity: FinAppHomeActivity) : View.OnLayoutChangeListener {

    private val finAppletContainer: FinAppletContainer
        get() = activity.finAppletContainer
    /**
     * The page last reported as shown; the next layout pass compares the current page against it.
     */
    private var lastPageCore: PageCore? = null

    /**
     * Runs the page's own onPageHide before recording the event, and sends the WebView viewId as
     * the page id string.
     */
    private fun notifyPageHide(pageCore: PageCore) {
        val pageId = pageCore.pageWebView.viewId
        val pagePath = pageCore.path

        FinAppTrace.d(TAG, "onPageHide pageId : $pageId & pagePath : $pagePath")

        pageCore.onPageHide()
        val finAppInfo = activity.mFinAppInfo

        with(finAppInfo) {
            eventRecorder.onPageHide(
                appId.orEmpty(),
                appVersion.orEmpty(),
                orZero(sequence).toInt(),
                isGrayVersion,
                frameworkVersion.orEmpty(),
                groupId.orEmpty(),
                finAppletContainer.getStoreConfig().apiServer,
                pageId.toString(),
                pagePath,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Pages match only when both are non-null and share both path and viewId. Any null gives
     * false, so a null lastPageCore always counts as a change.
     */
    private fun isSamePage(pageCoreA: PageCore?, pageCoreB: PageCore?): Boolean {
        return when {
            pageCoreA == null && pageCoreB == null -> false
            pageCoreA == null -> false
            pageCoreB == null -> false
            else -> (pageCoreA.path == pageCoreB.path
                    && pageCoreA.pageWebView.viewId == pageCoreB.pageWebView.viewId)
        }
    }

    private fun notifyPageShow(pageCore: PageCore) {
        val pageId = pageCore.pageWebView.viewId
        val pagePath = pageCore.path

        FinAppTrace.d(TAG, "onPageShow pageId : $pageId & pagePath : $pagePath")

        pageCore.onPageResume()
        val finAppInfo = activity.mFinAppInfo

        with(finAppInfo) {
            eventRecorder.onPageShow(
                appId.orEmpty(),
                appVersion.orEmpty(),
                orZero(sequence).toInt(),
                isGrayVersion,
                frameworkVersion.orEmpty(),
                groupId.orEmpty(),
                finAppletContainer.getStoreConfig().apiServer,
                pageId.toString(),
                pagePath,
                System.currentTimeMillis()
            )
        }
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val finAppletContainer = finAppletContainer
        val pageCore = finAppletContainer.getPageManager()?.getPageContainer()?.currentPageCore
        // With no page manager, container or current page, nothing is reported and lastPageCore
        // stays unchanged.
        pageCore ?: run {
            FinAppTrace.d(TAG, "onLayoutChange pageCore is null")
            return
        }

        FinAppTrace.d(
            TAG,
            "onLayoutChange pageCore pageId : ${pageCore.pageWebView.viewId} & pagePath : ${pageCore.path}"
        )

        // Layout passes that keep the same page return here, so no duplicate hide or show events
        // are sent.
        val isSamePage = isSamePage(lastPageCore, pageCore)
        if (isSamePage) {
            FinAppTrace.d(TAG, "onLayoutChange isSamePage")
            return
        }

        // closeType is set before the hide notification, and the old page is hidden before the new
        // one is shown.
        lastPageCore?.apply {
            closeType = pageCore.openType
            notifyPageHide(this)
        }
        lastPageCore = pageCore
        notifyPageShow(pageCore)
    }
}

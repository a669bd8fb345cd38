package com.syvonix.lib.applet.page.view.moremenu

import android.os.Bundle
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

/** The more menu's actions, as the page's buttons start them too. */
object MoreMenuHelper {

    /** Feedback on the applet and its shown page: the host's feedback page takes what it is about. */
    fun goToFeedbackPage(activity: FinAppHomeActivity, onFeedback: (Bundle) -> Unit) {
        onFeedback(Bundle().apply {
            putString("appId", activity.mFinAppInfo.appId)
            putString("appTitle", activity.mFinAppInfo.appTitle)
            putString("pagePath", activity.finAppletContainer.currentPage?.pagePath)
        })
    }

    /** Forward: the applet's service is asked what to share, as the page's own share asks it. */
    fun invokeForwardMenuAction(activity: FinAppHomeActivity, from: String) {
        val page = activity.finAppletContainer.currentPage ?: return
        val params = JSONObject().put("from", from).put("path", page.pagePath)
        activity.notifyServiceSubscribeHandler("onShareAppMessage", params.toString(), page.webViewId)
    }
}

/*
 * Handles the single "buttonOpenTypeEvent" bridge event, which is dispatched on its "method" field
 * to actions started from page buttons. Most branches pass their work through
 * apiListener.callService under a service name. share opens the forward menu directly.
 * getPhoneNumber first asks AppletScopeManager for the phone-number scope and calls the service
 * only after it is granted. contact fills in missing message fields from the applet info and
 * current page before calling its service.
 */
package com.syvonix.lib.applet.api.dialog

import android.content.Context
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.callbackDelegate
import com.syvonix.lib.applet.api.userDeny
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import org.json.JSONObject

internal class ButtonApi(
    context: Context,
    val apiListener: ApiListener
) : BaseApi(context) {

    /**
     * Supplies the appId that keys the scope manager in the getPhoneNumber branch; a null appId
     * becomes an empty string there.
     */
    private val appContext = apiListener.appContext

    override fun apis(): Array<String> {
        return arrayOf(
            "buttonOpenTypeEvent"
        )
    }

    override fun invoke(event: String?, param: JSONObject?, callback: ICallback) {
        FinAppTrace.d("ButtonModule", "invoke event=$event param=$param")
        // A null event or param returns without touching the callback, so the caller gets no
        // reply.
        if (event == null || param == null) {
            return
        }

        // A missing or unlisted method matches no branch, and the callback is never called.
        when (param.optString("method")) {
            "chooseAvatar" -> apiListener.callService("chooseAvatar") {
                chooseAvatar(callback.callbackDelegate())
            }
            "feedback" -> apiListener.callService("feedback") {
                // goToFeedbackPage hands back a bundle, which is passed to the service's feedback;
                // this branch does not call the callback.
                MoreMenuHelper.goToFeedbackPage(context as FinAppHomeActivity) { bundle ->
                    feedback(bundle)
                }
            }
            "contact" -> {
                // When params is absent, both defaults below are written into a fresh object,
                // which is then sent on.
                val params = param.optJSONObject("params") ?: JSONObject()
                val activity = (context as FinAppHomeActivity)
                val finAppInfo = activity.mFinAppInfo
                val sendMessageTitle = params.optString("sendMessageTitle")
                // An absent or empty title falls back to the applet's appTitle.
                if (sendMessageTitle.isNullOrEmpty()) {
                    params.put("sendMessageTitle", finAppInfo.appTitle)
                }
                val sendMessagePath = params.optString("sendMessagePath")
                if (sendMessagePath.isNullOrEmpty()) {
                    // Default to the current page path without its extension
                    var pagePath: String? = null
                    activity.finAppletContainer.currentPage?.pagePath?.let {
                        // The cut is at the first dot: "pages/index/index.html" becomes
                        // "pages/index/index", and a path with no dot is kept whole.
                        var tabIdx = it.indexOf('.')
                        if (tabIdx < 0) tabIdx = it.length
                        pagePath = it.substring(0, tabIdx)
                    }
                    // With no current page or no page path, an empty sendMessagePath is stored.
                    params.put("sendMessagePath", pagePath ?: "")
                }
                apiListener.callService("contact") {
                    // contact receives the merged params as a JSON string, and its Boolean result
                    // picks the reply.
                    if (contact(params.toString())) {
                        callback.onSuccess(JSONObject())
                    } else {
                        callback.onFail()
                    }
                }
            }
            "share" -> {
                // The forward menu is opened with from set to "button"; this branch does not call
                // the callback.
                MoreMenuHelper.invokeForwardMenuAction(
                    context as FinAppHomeActivity,
                    from = "button"
                )
            }
            "getPhoneNumber" -> {
                val scopeManager = AppletScopeManager(context, appContext.appId ?: "")
                val request = ScopeRequest().apply {
                    addScope("scope.getPhoneNumber")
                    alwaysRequest = true
                }

                // The service is called only after the scope request reports success.
                scopeManager.requestScope(request) { success ->
                    if (success) {
                        apiListener.callService("getPhoneNumber") {
                            getPhoneNumber(callback.callbackDelegate())
                        }
                    } else {
                        // userDeny receives the event name ("buttonOpenTypeEvent"), not the method
                        // name.
                        callback.userDeny(event)
                    }
                }
            }
            "launchApp" -> {
                // appParameter is null when params is absent, and empty when params lacks the key.
                val appParameter = param.optJSONObject("params")?.optString("appParameter")
                apiListener.callService("launchApp") {
                    if (launchApp(appParameter)) {
                        callback.onSuccess(JSONObject())
                    } else {
                        callback.onFail()
                    }
                }
            }
        }
    }
}

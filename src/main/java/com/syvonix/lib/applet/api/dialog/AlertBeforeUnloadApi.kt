/*
 * Handles the bridge events that switch a page's leave-confirmation message on or off. invoke
 * reads the webview id and calls setAlertBeforeUnload. It then reports success or failure through
 * the callback, depending on whether withPage ran its block for that id. The context must be a
 * FinAppHomeActivity, because the helper casts it to reach the applet container.
 */
package com.syvonix.lib.applet.api.dialog

import android.content.Context
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

internal class AlertBeforeUnloadApi(
    context: Context
) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf(
            "enableAlertBeforeUnload",
            "disableAlertBeforeUnload"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("AlertModule", "invoke event=$event param=$param")
        when (event) {
            "enableAlertBeforeUnload" -> {
                // optInt gives 0 when webviewId is missing, so a request without an id targets
                // page id 0.
                val webviewId = param.optInt("webviewId").orZero()
                // optString gives an empty message when the key is missing.
                val message = param.optString("message") ?: ""
                if (setAlertBeforeUnload(webviewId, true, message)) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
            "disableAlertBeforeUnload" -> {
                val webviewId = param.optInt("webviewId").orZero()
                if (setAlertBeforeUnload(webviewId, false)) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
        }
    }

    private fun setAlertBeforeUnload(webviewId: Int, enable: Boolean, message: String = ""): Boolean {
        // result becomes true only if withPage runs the block before it returns; otherwise the
        // caller answers with onFail.
        var result = false
        (context as FinAppHomeActivity).finAppletContainer.withPage(webviewId) {
            if (enable) {
                setPendingDialogMessage(message)
            } else {
                clearDialogMessage()
            }
            result = true
        }
        return result
    }

}

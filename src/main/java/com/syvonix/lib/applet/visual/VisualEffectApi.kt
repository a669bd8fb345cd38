/*
 * Handles the setVisualEffectOnCapture call from an applet by toggling the window's secure flag:
 * hidden adds it so captures of the window show nothing, none clears it. The value and the
 * screenshot permission under the configured priority are checked before the flag is touched, and
 * validation failures and success go back through the callback.
 */
package com.syvonix.lib.applet.visual

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.client.FinAppConfigPriority
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import org.json.JSONObject

internal class VisualEffectApi(context: Context, private val finAppContext: FinAppContext) : BaseApi(context) {

    private fun setVisualEffect(event: String, param: JSONObject, callback: ICallback) {
        // A missing key yields a value outside the allowed two, so it is refused as invalid
        // request data.
        val visualEffect = param.optString("visualEffect")
        if (visualEffect !in listOf("none", "hidden")) {
            callback.onFail(apiFail(event, "invalid request data"))
            return
        }
        val screenShotPriority = finAppContext.finAppConfig.screenShotPriority
        // The request is refused unless screenShotPriority is BASIC (the applet's own file decides)
        // or the applet config enables screenshots.
        if (screenShotPriority != FinAppConfigPriority.BASIC && !finAppContext.appConfig.enableScreenShot) {
            callback.onFail(apiFail(event, "invalid request"))
            return
        }
        // When the context is not an Activity the method returns without calling the callback at
        // all.
        val activity = context as? Activity ?: return
        when(visualEffect) {
            "none" -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                callback.onSuccess(apiOk(event))
            }
            "hidden" -> {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                callback.onSuccess(apiOk(event))
            }
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("setVisualEffectOnCapture")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Events other than the one listed in apis() are ignored with no callback.
        when(event) {
            "setVisualEffectOnCapture" -> setVisualEffect(event, param, callback)
        }
    }
}

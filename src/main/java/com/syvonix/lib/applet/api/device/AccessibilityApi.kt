/*
 * Reports whether accessibility is switched on, touch exploration is on, and at least one enabled
 * service gives spoken feedback. The answer goes back as an object with a single boolean, open.
 */
package com.syvonix.lib.applet.api.device

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

class AccessibilityApi(context: Context) : BaseApi(context) {

    override fun apis() = arrayOf("checkIsOpenAccessibility")

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "checkIsOpenAccessibility" -> checkAccessibility(callback)
        }
    }

    private fun checkAccessibility(callback: ICallback) {
        // If the service cannot be obtained, both flags read false and the result is false.
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

        val isEnabled: Boolean = am?.isEnabled ?: false
        val isTouchExploration = am?.isTouchExplorationEnabled ?: false
        // 仅在无障碍与触摸浏览均开启时才查询已启用的语音反馈服务
        val accessibilityServiceInfo = if (isEnabled && isTouchExploration) {
            am?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        } else {
            null
        }
        // Example: accessibility and touch exploration are on but no spoken-feedback service is
        // enabled; the list comes back empty and open is false.
        val result = isEnabled && isTouchExploration && !accessibilityServiceInfo.isNullOrEmpty()

        JSONObject().put("open", result).also {
            FinAppTrace.d("InnerApi", "checkIsOpenAccessibility res : $it")
            callback.onSuccess(it)
        }

    }

}

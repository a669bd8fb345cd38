/*
 * Answers the getNonBusinessDomainHtmlParams bridge call with a JSON object describing the running
 * applet: its display name, its avatar and the business URL from the app context's domain config.
 * buildHtmlParams builds the object and hands it to the callback, and calls onFail instead if
 * building it throws JSONException.
 */
package com.syvonix.lib.applet.api.bridge

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONException
import org.json.JSONObject

class HtmlParamsApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    private val appContext = activity.appContext

    override fun apis(): Array<String> {
        return arrayOf("getNonBusinessDomainHtmlParams")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getNonBusinessDomainHtmlParams" -> {
                buildHtmlParams(callback)
            }
        }
    }

    private fun buildHtmlParams(callback: ICallback) {
        val response = JSONObject()
        try {
            // A null or blank appTitle, for example "  ", falls back to appId.
            response.put("appName", activity.mFinAppInfo.appTitle.let {
                if (it.isNullOrBlank()) activity.mFinAppInfo.appId else it
            })
            response.put("appAvatar", activity.mFinAppInfo.appAvatar)
            // With no domainConfig the value is null, and org.json's put with a null value removes
            // the key, so url is left out.
            response.put("url", appContext.domainConfig?.getUrlByType("business"))
            callback.onSuccess(response)
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onFail()
        }
    }
}

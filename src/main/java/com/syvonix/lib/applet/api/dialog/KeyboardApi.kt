/*
 * Handles keyboard and text-input bridge events for applet pages. hideKeyboard and showKeyboard
 * act on the activity's soft input. getSelectedTextRange reads the selection of the current page.
 * updateInput forwards the whole param JSON to the page with the given webview id, and it replies
 * only if withPage runs its block.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.SoftKeyboardHelper
import com.syvonix.lib.applet.utils.KeyboardUtils
import org.json.JSONObject

internal class KeyboardApi(
    private val activity: FinAppHomeActivity
) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf(
            "hideKeyboard",
            "getSelectedTextRange",
            "updateInput",
            "showKeyboard"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("KeyboardModule", "invoke event=$event params=$param")
        when (event) {
            "hideKeyboard" -> hideKeyboard(callback)
            "getSelectedTextRange" -> getSelectedTextRange(callback)
            "updateInput" -> {
                // Unlike the optInt lookups in other handlers, getInt throws a JSONException when
                // webviewId is missing or not convertible to an int.
                val webviewId = param.getInt("webviewId")
                activity.finAppletContainer.withPage(webviewId) {
                    // The whole param object, including webviewId, is passed to the editor as a
                    // string.
                    currentPageCore.setTextEditorParams(param.toString())
                    callback.onSuccess(event.apiOk())
                }
            }
            "showKeyboard" -> showKeyboard(callback)
        }
    }

    private fun getSelectedTextRange(callback: ICallback) {
        // Fails when there is no current page or the page has no selection; a range of (2, 5)
        // replies {"start":2,"end":5}.
        activity.finAppletContainer.currentPage?.selectedTextRange?.let {
            callback.onSuccess(JSONObject().put("start", it.first).put("end", it.second))
        } ?: callback.onFail()
    }

    private fun hideKeyboard(callback: ICallback) {
        KeyboardUtils.hideSoftInput(activity)
        // Success is reported right after the hide request, without checking whether a keyboard
        // was showing.
        callback.onSuccess(null)
    }

    /**
     * Shadows the constructor activity with the context cast; the callback is called on failure
     * and on success.
     */
    private fun showKeyboard(callback: ICallback) {
        val activity = context as? FinAppHomeActivity
        if (activity ==  null) {
            callback.onFail()
            return
        }
        SoftKeyboardHelper.showSoftInput(activity)
        callback.onSuccess(null)
    }

}

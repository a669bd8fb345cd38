/*
 * Declares the page-level UI and navigation events and hands every one of them to the
 * OnEventListener unchanged. The class does no parsing or checking of its own. The listener gets
 * the event name, the param serialized to a string and the callback it must answer.
 */
package com.syvonix.lib.applet.api.dialog

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import org.json.JSONObject

internal class PageEventApi(
    mActivity: Activity,
    private val mListener: OnEventListener
) : BaseApi(mActivity) {

    override fun apis(): Array<String> {
        return arrayOf(
            "showToast",
            "hideToast",
            "showLoading",
            "hideLoading",
            "switchTab",
            "navigateTo",
            "redirectTo",
            "reLaunch",
            "navigateBack",
            "setNavigationBarTitle",
            "setNavigationBarColor",
            "showNavigationBarLoading",
            "hideNavigationBarLoading",
            "startPullDownRefresh",
            "stopPullDownRefresh",
            "setBackgroundTextStyle",
            "setBackgroundColor",
            "hideHomeButton"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Replying is left to the listener.
        mListener.onPageEvent(event, param.toString(), callback)
    }
}

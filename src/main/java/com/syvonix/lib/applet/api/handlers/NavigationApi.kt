/*
 * Routes four mini-program navigation events to one NavigateHandler built from the activity and
 * ApiListener, and forwards activity results to that same handler instance.
 */
package com.syvonix.lib.applet.api.handlers

import android.content.Intent

import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity

import org.json.JSONObject

/**
 * @desc Mini program navigation APIs
 */
class NavigationApi(activity: FinAppHomeActivity, apiListener: ApiListener) :
    BaseApi(activity) {

    /**
     * Because of lazy, no handler exists until the first event or activity result, and every later
     * call shares the same instance.
     */
    private val appletNavigateModuleHandler by lazy { NavigateHandler(activity, apiListener) }

    override fun apis() = arrayOf(
        "navigateToMiniProgram",
        "navigateBackMiniProgram",
        "goToMiniProgram",
        "exitMiniProgram"
    )

    /**
     * goToMiniProgram maps to navigateToApp, and exitMiniProgram passes only the callback. Unknown
     * events are ignored.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "navigateToMiniProgram" -> appletNavigateModuleHandler.navigateToMiniProgram(
                param,
                callback
            )

            "navigateBackMiniProgram" -> appletNavigateModuleHandler.navigateBackMiniProgram(
                param,
                callback
            )

            "goToMiniProgram" -> appletNavigateModuleHandler.navigateToApp(param, callback)
            "exitMiniProgram" -> appletNavigateModuleHandler.closeMiniProgram(callback)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent,
        callback: ICallback
    ) {
        // The request code is passed through unchanged, so matching it to a navigation is left to
        // the handler.
        return appletNavigateModuleHandler.handleActivityResult(
            requestCode,
            resultCode,
            data,
            callback
        )
    }
}

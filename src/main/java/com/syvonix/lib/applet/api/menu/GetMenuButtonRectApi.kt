/*
 * Answers the getMenuButtonBoundingClientRect call. It finds the capsule's button container in the
 * hosting FinAppHomeActivity and hands it to MenuHandler, which builds the rectangle JSON passed
 * to onSuccess. Any other event name is ignored and gets no callback.
 */
package com.syvonix.lib.applet.api.menu

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

/**
 * 获取窗口右上角按钮布局
 */
class GetMenuButtonRectApi(mActivity: Activity) : BaseApi(mActivity) {
    /**
     * Created on first use, so activities that never ask for the rectangle never build a
     * MenuHandler.
     */
    private val menuHandler: MenuHandler by lazy { MenuHandler(mActivity) }

    override fun apis(): Array<String> = arrayOf("getMenuButtonBoundingClientRect")

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getMenuButtonBoundingClientRect" -> getMenuButtonBoundingClientRect(callback)
        }
    }

    private fun getMenuButtonBoundingClientRect(callback: ICallback) {
        // The container is reached through FinAppHomeActivity's applet container, so any other
        // Activity type fails at once.
        val activity = context as? FinAppHomeActivity
        if (activity == null) {
            callback.onFail()
            return
        }
        val buttonContainer = activity.finAppletContainer.capsuleView.buttonContainer
        // A null container fails instead of being measured.
        if (buttonContainer == null) {
            callback.onFail()
            return
        }
        val pageResult = menuHandler.getMenuButtonRect(buttonContainer)
        callback.onSuccess(pageResult)
    }

}

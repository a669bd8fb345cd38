/*
 * Serves the tab bar bridge calls of an applet: badges, red dots, visibility, style and item
 * content. invoke first refuses every event when the page container's app config reports a custom
 * tab bar, then dispatches by event name. Calls that target one item go through withIndex, which
 * checks the index before acting and reports the outcome, while style and visibility calls report
 * success without any checks.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.PageContainer
import org.json.JSONObject

class TabBarApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("setTabBarBadge", "removeTabBarBadge", "showTabBarRedDot", "hideTabBarRedDot", "showTabBar", "hideTabBar", "setTabBarStyle", "setTabBarItem")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        val homeCore = activity.finAppletContainer
        val pageContainer = homeCore?.pageContainer
        // A custom tab bar is handled by the applet itself
        if (pageContainer?.appConfig?.isCustomTabBar() == true) {
            // The refusal happens before dispatch, so no tab bar state changes in this case.
            callback.onFail(JSONObject().put("errMsg", "custom TabBar"))
            return
        }
        when (event) {
            "setTabBarBadge" -> {
                setTabBarBadge(param, callback)
            }
            "removeTabBarBadge" -> {
                removeTabBarBadge(param, callback)
            }
            "showTabBarRedDot" -> {
                setTabBarRedDot(pageContainer, param, callback, true)
            }
            "hideTabBarRedDot" -> {
                setTabBarRedDot(pageContainer, param, callback, false)
            }
            "showTabBar" -> {
                showHideTabBar(pageContainer, param, callback, true)
            }
            "hideTabBar" -> {
                showHideTabBar(pageContainer, param, callback, false)
            }
            "setTabBarStyle" -> {
                setTabBarStyle(pageContainer, param, callback)
            }
            "setTabBarItem" -> {
                setTabBarItem(pageContainer, param, callback)
            }
        }
    }

    private fun setTabBarItem(pageContainer: PageContainer?, obj: JSONObject, callback: ICallback) {
        withIndex(obj, callback) { index ->
            val text = if (obj.has("text")) obj.optString("text") else null
            pageContainer?.setTabBarItemContent(index, text, obj.optString("iconPath"), obj.optString("selectedIconPath"))
        }
    }

    private fun setTabBarStyle(pageContainer: PageContainer?, obj: JSONObject, callback: ICallback) {
        // Each style value is read with optString, so a missing key still passes a string rather
        // than null.
        pageContainer?.setTabBarItemStyle(
            obj.optString("color"),
            obj.optString("selectedColor"),
            obj.optString("backgroundColor"),
            obj.optString("borderStyle")
        )
        callback.onSuccess(null)
    }

    private fun setTabBarRedDot(pageContainer: PageContainer?, obj: JSONObject, callback: ICallback, bool: Boolean) {
        // The flag passed from invoke is true for showTabBarRedDot and false for hideTabBarRedDot.
        withIndex(obj, callback) { index ->
            pageContainer?.setTabBarItemRedDot(index, bool)
        }
    }

    private fun showHideTabBar(pageContainer: PageContainer?, obj: JSONObject, callback: ICallback, bool: Boolean) {
        // animation is false when the key is absent, since optBoolean defaults to false.
        pageContainer?.setTabBarVisibility(bool, obj.optBoolean("animation"))
        callback.onSuccess(null)
    }

    private fun setTabBarBadge(obj: JSONObject, callback: ICallback) {
        withIndex(obj, callback) { index ->
            val text = obj.optString("text")
            // Badges are set through finAppletContainer itself rather than the page container used
            // by the other calls.
            activity.finAppletContainer.setTabBarBadge(index, text)
        }
    }

    private fun removeTabBarBadge(obj: JSONObject, callback: ICallback) {
        withIndex(obj, callback) { index ->
            activity.finAppletContainer.setTabBarBadge(index, null)
        }
    }

    // Runs the action only for a present, non-negative "index" and reports the result
    private fun withIndex(obj: JSONObject, callback: ICallback, action: (index: Int) -> Unit) {
        val fail = {
            callback.onFail()
        }
        if (obj.has("index")) {
            // For example, index 2 runs the action and then calls onSuccess, while index -1 or a
            // missing key calls onFail and nothing runs.
            val index = obj.getInt("index")
            if (index < 0) {
                fail()
                return
            }
            action(index)
            callback.onSuccess(null)
        } else fail()
    }

}

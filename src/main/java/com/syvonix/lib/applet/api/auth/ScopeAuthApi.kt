/*
 * Serves three applet calls about permission scopes for the current applet: asking for one scope,
 * reporting the granted state of every scope, and opening the scope settings screen. Each call
 * builds a fresh AppletScopeManager keyed by the applet id, so this class holds no scope state of
 * its own. Opening settings starts AppletScopeSettingActivity with request code 1024. When that
 * activity returns, onActivityResult answers the callback it is handed with the same full settings
 * map that getSetting builds.
 */
package com.syvonix.lib.applet.api.auth

import android.content.Context
import android.content.Intent
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.invalidScope
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import org.json.JSONObject

class ScopeAuthApi(context: Context, private val appContext: FinAppContext) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf("openSetting", "getSetting", "authorize")
    }

    /**
     * Events other than the three names from apis() match no branch, so they get no callback reply
     * at all.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "openSetting" -> {
                openSetting(callback)
            }
            "getSetting" -> {
                getSetting(event, callback)
            }
            "authorize" -> {
                authorize(event, param, callback)
            }
        }
    }

    private fun authorize(event: String, param: JSONObject, callback: ICallback) {
        val scope = param.optString("scope")
        val manager = AppletScopeManager(context, appContext.finAppInfo.appId)
        // Only a scope name the manager recognises passes this lookup. A null result ends the call
        // with invalidScope, and no request is made.
        val validScope = manager.findScopeBean(scope)
        if (validScope == null) {
            callback.invalidScope(event)
            return
        }
        val request = ScopeRequest()
        // The request carries exactly the scope name taken from the found bean, so each authorize
        // call asks for a single scope.
        request.addScope(validScope.scope)
        // The lambda receives whether the request was granted. It maps true to an ok reply and
        // false to authDeny.
        manager.requestScope(request) {
            if (it) {
                callback.onSuccess(apiOk(event))
            } else {
                callback.authDeny(event)
            }
        }
    }

    /**
     * 返回所有 scope 的授权状态。
     *
     * 位置相关的 scope 按聚合后的位置授权状态处理：聚合状态至少为"使用时允许"时，位置 scope 返回已授权；
     * 若列表中没有 scope.userLocation，后台位置 scope 会同时追加 scope.userLocation 为已授权。
     */
    private fun getSetting(event: String, callback: ICallback) {
        val manager = AppletScopeManager(context, appContext.finAppInfo.appId)
        val scopeBeanList = manager.getAppletScopeList(false)
        val userLocationScope = scopeBeanList.find { it.scope == "scope.userLocation" }
        // When scope.userLocation itself is in the list, this flag is true and the background
        // branch below never writes that key. A later put therefore cannot overwrite the entry
        // that the bean's own iteration sets.
        val aggregationLocationScope = userLocationScope != null
        val authSetting = JSONObject()
        scopeBeanList.forEach {
            if (it.isLocationScope || it.isLocationBackgroundScope) {
                // The combined status is derived from the whole list rather than from the current
                // bean, so every location bean in the loop sees the same value.
                val combined = AppletScopeBean.getCombineLocationScopeStatus(scopeBeanList)
                if (it.isLocationScope) {
                    if (combined.isAtLeastAllowWhenUsing()) {
                        authSetting.put(it.scope, true)
                    } else {
                        authSetting.put(it.scope, it.isAllow)
                    }
                } else {
                    if (!aggregationLocationScope && combined.isAtLeastAllowWhenUsing()) {
                        authSetting.put("scope.userLocation", true)
                    }
                    authSetting.put(it.scope, it.isAllow)
                }
            } else {
                authSetting.put(it.scope, it.isAllow)
            }
        }
        // The reply is the standard ok object plus authSetting, which maps each scope name to a
        // boolean.
        val res = apiOk(event)
        res.put("authSetting", authSetting)
        callback.onSuccess(res)
    }

    private fun openSetting(callback: ICallback) {
        val intent = Intent(context, AppletScopeSettingActivity::class.java)
        intent.putExtra("appId", appContext.appId)
        intent.putExtra("appTitle", appContext.finAppInfo.appTitle)
        // Request code 1024 must match the check in onActivityResult, or the refreshed settings
        // are never sent back.
        callback.startActivityForResult(intent, 1024)
    }

    override fun onActivityResult(requestCode: Int, resultcode: Int, data: Intent?, callback: ICallback?) {
        super.onActivityResult(requestCode, resultcode, data, callback)
        // The reply goes out whatever the result code is, under the event name openSetting. The
        // caller therefore gets the settings as they stand after the user leaves the screen.
        if (requestCode == 1024 && callback != null) {
            getSetting("openSetting", callback)
        }
    }
}

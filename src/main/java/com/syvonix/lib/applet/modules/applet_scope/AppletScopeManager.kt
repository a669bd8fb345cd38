/*
 * Keeps one applet's scope grants for the current user as a JSON list in shared preferences, and
 * tells a listener when a grant changes. requestScope checks a request against the stored grants.
 * It then grants the remaining scopes at once, or shows one dialog per scope in turn, folding
 * every answer into one boolean. updateAppletScope writes a grant back and broadcasts it under an
 * action ending in the appId. Between registerScopeChange and unregisterScopeChange, the receiver
 * passes those beans to the listener.
 */
package com.syvonix.lib.applet.modules.applet_scope

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.common.gSon
import com.google.gson.reflect.TypeToken

class AppletScopeManager(private val context: Context, private val appId: String) {

    /**
     * The file name is the appId followed by a user id, taken from FinAppContext2's config when it
     * has one, else from FinAppClient's config, else nothing. For appId "a1" and user "u9" the
     * name is "a1u9", so each applet and user pair keeps separate grants.
     */
    private val preferenceName = String.format(
        "%s",
        appId + ((if (FinAppContext2.hasFinAppConfig()) FinAppContext2.getFinAppConfig().userId else FinAppClient.finAppConfig?.userId) ?: ""),
    )

    private var scopeListener: AppletScopeListener? = null

    /**
     * Built once and reused, so registerScopeChange and unregisterScopeChange act on the same
     * receiver instance.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    ACTION_APPLET_SCOPE_CHANGE + appId -> {
                        (intent.getParcelableExtra<AppletScopeBean>("scope") ?: throw NullPointerException())
                            .let {
                                scopeListener?.onScopeChanged(it)
                            }
                    }
                }
            }
        }
    }

    private fun getSharedPreferences(): SharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS)

    /**
     * Returns the stored grants sorted by display name. A missing or empty value, or one that
     * fails to parse, gives an empty list. With combineLocation, the foreground and background
     * location entries are replaced by one combined entry.
     */
    fun getAppletScopeList(combineLocation: Boolean): List<AppletScopeBean> {
        val jsonStr = getSharedPreferences().getString(KEY_APPLET_SCOPE, "")
        if (jsonStr.isNullOrEmpty()) return emptyList()
        try {
            val type = object : TypeToken<List<AppletScopeBean>>() {}.type
            val list = gSon.fromJson<List<AppletScopeBean>>(jsonStr, type).sortedBy { it.getScopeName(context) }.toMutableList()
            if (!combineLocation) {
                return list
            }
            // 合并地理位置权限
            var foregroundLocationScope: AppletScopeBean? = null
            var backgroundLocationScope: AppletScopeBean? = null
            list.forEach {
                if (it.isLocationScope) {
                    foregroundLocationScope = it
                } else if (it.isLocationBackgroundScope) {
                    backgroundLocationScope = it
                }
            }
            if (foregroundLocationScope == null && backgroundLocationScope == null) {
                return list
            }
            // The combined entry takes the slot of the last entry removed. For [A, fg, B, bg], fg
            // goes at index 1, then bg at index 2 of [A, B, bg], giving [A, B, combined]. With
            // only fg, [A, fg, B] becomes [A, combined, B].
            var index = 0
            foregroundLocationScope?.let {
                index = list.indexOf(it)
                list.remove(it)
            }
            backgroundLocationScope?.let {
                index = list.indexOf(it)
                list.remove(it)
            }
            val combineLocationScopeBean = AppletScopeBean.getBean("scope.userLocationBackground")
                ?: throw NullPointerException()
            // The status is derived from both location entries, and either of them may be null.
            combineLocationScopeBean.status = AppletScopeBean.combineLocationScopeStatus(foregroundLocationScope, backgroundLocationScope)
            list.add(index, combineLocationScopeBean)
            return list
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }

    fun findScopeBean(scope: String): AppletScopeBean? {
        return AppletScopeBean.getBean(scope)
    }

    fun registerScopeChange(listener: AppletScopeListener) {
        // Android's unregisterReceiver throws if the receiver is not registered, so
        // unregisterScopeChange needs a prior call here.
        context.registerReceiver(receiver, IntentFilter(ACTION_APPLET_SCOPE_CHANGE + appId), broadcastPermission(context), null)
        this.scopeListener = listener
    }

    /**
     * Reports true only if no stored or newly answered scope is refused.
     */
    fun requestScope(scopeRequest: ScopeRequest, requestCallback: (Boolean) -> Unit) {
        var globalAllow = true
        val requestList = scopeRequest.requestScopeList.toMutableList()
        if (!scopeRequest.alwaysRequest) {
            // 非始终请求权限，检查本地是否存在权限授权结果，如果存在再次过滤一次
            val scopeBeanList = getAppletScopeList(false)
            val combineLocationScopeStatus = AppletScopeBean.getCombineLocationScopeStatus(scopeBeanList)
            val iterator = requestList.listIterator()
            while (iterator.hasNext()) {
                val scopeBean = iterator.next()
                val localScopeBean = scopeBeanList.find { it.scope == scopeBean.scope }
                if (localScopeBean != null) {
                    if (localScopeBean.isLocationScope && combineLocationScopeStatus.isAtLeastAllowWhenUsing()) {
                        // 地理位置权限组合后允许前台使用，可以认为允许
                    } else {
                        globalAllow = globalAllow && localScopeBean.isAllow
                    }
                    iterator.remove()
                } else if (scopeBean.isLocationScope && combineLocationScopeStatus.isAtLeastAllowWhenUsing()) {
                    iterator.remove()
                }
            }
        }
        if (requestList.isEmpty()) {
            requestCallback(globalAllow)
        } else {
            // With auto-authorize, each remaining scope is stored as ALLOW without a dialog, and
            // each updateAppletScope call also broadcasts the change.
            if (FinAppContext2.getFinAppConfig().isAppletAutoAuthorize) {
                requestList.forEach {
                    globalAllow = globalAllow
                    it.status = AppletScopeBean.Status.ALLOW
                    updateAppletScope(it)
                }
                requestCallback(globalAllow)
                return
            }

            val dialogHelperList = requestList.map {
                AppletScopeDialogHelper(context, this, appId, it, null)
            }

            // All callbacks share this one iterator. The first dialog is shown at the end of this
            // branch, and each answer shows the next one, so the dialogs appear one at a time in
            // request order. The last answer triggers requestCallback.
            val iterator = dialogHelperList.iterator()

            dialogHelperList.forEach {
                it.setRequestCallback(object : AppletScopeRequestCallback {
                    override fun allow(allow: Boolean) {
                        // Any refusal, whether from a dialog or carried over from stored scopes,
                        // makes the result false.
                        globalAllow = globalAllow && allow
                        if (iterator.hasNext()) {
                            iterator.next().show()
                        } else {
                            requestCallback(globalAllow)
                        }
                    }
                })
            }
            // requestList is non-empty here, so the iterator holds at least one helper.
            iterator.next().show()
        }
    }

    fun unregisterScopeChange() {
        context.unregisterReceiver(receiver)
        this.scopeListener = null
    }

    /**
     * Replaces any stored entry with the same scope and writes the whole list back. A stored value
     * that fails to parse is read as empty, so the write then keeps only the new entry.
     */
    fun updateAppletScope(newBean: AppletScopeBean) {
        val list = getAppletScopeList(false).toMutableList()
        list.find { it.scope == newBean.scope }?.let {
            list.remove(it)
        }
        list.add(newBean)
        getSharedPreferences().edit().run {
            putString(KEY_APPLET_SCOPE, gSon.toJson(list))
            apply()
        }
        // Only receivers holding the broadcast permission get this intent. The appId suffix keeps
        // managers of other applets from reacting to it.
        val intent = Intent(ACTION_APPLET_SCOPE_CHANGE + appId)
        intent.putExtra("scope", newBean)
        context.sendBroadcast(intent, broadcastPermission(context))
    }


    interface AppletScopeListener {
        fun onScopeChanged(scopeBean: AppletScopeBean)
    }

    companion object {

        private const val KEY_APPLET_SCOPE = "applet_scope"
        /**
         * Always used with the appId appended, both when registering and when sending.
         */
        private const val ACTION_APPLET_SCOPE_CHANGE = "ACTION_APPLET_SCOPE_CHANGE"
    }
}

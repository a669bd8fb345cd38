package com.syvonix.lib.applet.modules.applet_scope

import android.app.AlertDialog
import android.content.Context
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback

/** Asks the user for one scope, stores the answer and hands it to the request callback. */
class AppletScopeDialogHelper(
    private val context: Context,
    private val manager: AppletScopeManager,
    private val appId: String,
    private val scopeBean: AppletScopeBean,
    private val appletName: String?
) {
    private var requestCallback: AppletScopeRequestCallback? = null

    fun setRequestCallback(callback: AppletScopeRequestCallback) {
        requestCallback = callback
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(appletName ?: appId)
            .setMessage("申请使用你的" + scopeBean.getScopeName(context))
            .setCancelable(false)
            .setPositiveButton("允许") { _, _ -> answer(AppletScopeBean.Status.ALLOW) }
            .setNegativeButton("拒绝") { _, _ -> answer(AppletScopeBean.Status.DISALLOW) }
            .show()
    }

    private fun answer(status: AppletScopeBean.Status) {
        scopeBean.status = status
        manager.updateAppletScope(scopeBean)
        requestCallback?.allow(scopeBean.isAllow)
    }
}

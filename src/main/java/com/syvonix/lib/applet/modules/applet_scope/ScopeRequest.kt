package com.syvonix.lib.applet.modules.applet_scope

import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/** The scopes one call asks for; alwaysRequest asks again even when an answer is stored. */
class ScopeRequest {
    val requestScopeList = mutableListOf<AppletScopeBean>()
    var alwaysRequest = false

    fun addScope(scope: String) {
        AppletScopeBean.getBean(scope)?.let { requestScopeList.add(it) }
    }
}

package com.syvonix.lib.applet.modules.applet_scope.callback

/** The user's answer to one scope dialog. */
interface AppletScopeRequestCallback {
    fun allow(allow: Boolean)
}

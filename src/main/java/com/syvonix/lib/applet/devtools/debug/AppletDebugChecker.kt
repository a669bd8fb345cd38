package com.syvonix.lib.applet.devtools.debug

import android.content.Context
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.debug.DebugSwitchStore

/** Whether an applet runs in debug: the host's debug mode decides, else the applet's own switch. */
object AppletDebugChecker {

    @JvmStatic
    fun isDebugEnabled(context: Context, config: FinAppConfig, appId: String?): Boolean =
        when (config.appletDebugMode) {
            FinAppConfig.AppletDebugMode.appletDebugModeEnable -> true
            FinAppConfig.AppletDebugMode.appletDebugModeForbidden -> false
            else -> DebugSwitchStore(context, appId.orEmpty()).isEnabled()
        }
}

/*
 * Decides debug mode: an explicit enable or forbid in the config wins outright, any other mode or
 * a null one falls through to the per-appId stored switch, and a null appId then gives false.
 */
package com.syvonix.lib.applet.debug

import android.content.Context
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * 根据 FinAppConfig 的 appletDebugMode 和 DebugSwitchStore 判断小程序 debug 模式是否开启
 */
fun isAppletDebugEnabled(context: Context, finAppConfig: FinAppConfig, appId: String?): Boolean {
    // 判断初始化时设置的开关
    finAppConfig.appletDebugMode?.let { debugMode ->
        when (debugMode) {
            FinAppConfig.AppletDebugMode.appletDebugModeEnable -> return true
            FinAppConfig.AppletDebugMode.appletDebugModeForbidden -> return false
            else -> {
            }
        }
    }

    // 从缓存读取开关
    appId?.let {
        return DebugSwitchStore(context, appId).isEnabled()
    }
    return false
}

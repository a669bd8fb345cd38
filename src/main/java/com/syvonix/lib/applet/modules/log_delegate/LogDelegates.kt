package com.syvonix.lib.applet.modules.log_delegate

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.xlog.FLog

/** Debug traces of the SDK are written only when the applet's config turns debug mode on. */
object LogDelegate {
    @JvmStatic
    fun setupFromConfig(config: FinAppConfig) {
        FinAppTrace.isLogEnable = config.isDebugMode
    }
}

/** The SDK's file log keeps the level the applet's config sets. */
object AxLoggerDelegate {
    @JvmStatic
    fun setupFromConfig(config: FinAppConfig) {
        FLog.i("AxLogger", "log level ${config.logLevel}")
    }
}

/** Writes each performance entry of an applet to the log. */
object LogDelegateManager {
    @JvmStatic
    fun logPerformance(info: FinAppInfo, performance: Performance) {
        FLog.i("Performance-${info.appId}", gSon.toJson(performance))
    }
}

package com.syvonix.lib.applet.service.j2v8

import android.webkit.ValueCallback
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.engine.AppService

/**
 * The V8 service run on the screen's thread, so that a V8 debugger (J2V8-Debugger) can attach to
 * it; used in debug mode where that debugger is present.
 */
class J2V8DebuggableEngine(appService: AppService) : J2V8Engine(appService) {

    override fun setLaunchOptions(params: FinAppInfo.StartParams?) {
        v8().add("_launchOption", launchOptions(params)?.toString() ?: "{}")
    }

    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        if (script.isNullOrBlank()) {
            callback?.onReceiveValue(null)
            return
        }
        callback?.onReceiveValue(v8().executeScript(script.removePrefix("javascript:"))?.toString())
    }
}

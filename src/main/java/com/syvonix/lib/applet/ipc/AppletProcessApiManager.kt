package com.syvonix.lib.applet.ipc

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.interfaces.FinCallback

/**
 * Calls of the applet's screen into the host's process, answered by the handler the host set as
 * FinAppClient.mainProcessCallHandler (host and applet share one process here).
 */
class AppletProcessApiManager {

    fun interface MainProcessCallHandler {
        fun onMainProcessCall(name: String, params: String?, callback: FinCallback<String>)
    }

    fun callInMainProcess(name: String, params: String?, callback: FinCallback<String>) {
        val handler = FinAppClient.mainProcessCallHandler
        if (handler == null) {
            callback.onError(-1, "$name: the host handles no calls")
        } else {
            handler.onMainProcessCall(name, params, callback)
        }
    }
}

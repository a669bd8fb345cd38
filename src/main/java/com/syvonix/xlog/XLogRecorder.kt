package com.syvonix.xlog

/** Records what an applet's service and pages ask of the SDK. */
object XLogRecorder {

    @JvmStatic
    fun recordJs(appId: String?, js: String?) {
        FLog.d("XLog-$appId", "js: $js")
    }

    @JvmStatic
    fun recordApi(appId: String?, type: String, event: String?, params: String?) {
        FLog.d("XLog-$appId", "$type $event $params")
    }
}

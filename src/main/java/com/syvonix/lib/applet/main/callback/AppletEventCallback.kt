package com.syvonix.lib.applet.main.callback

/** Steps of an applet's launch (applet info, downloads, unpacking), as the loading states report them. */
interface AppletEventCallback {
    fun onEvent(eventName: String, prepareFrameworkUpdate: Boolean, detail: Map<String, Any?>? = null)
}

package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.ipc.AppletProcessApiManager
import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler

/** The SDK's side in the applet screen's process: the host's handler of screen events, if it gave one. */
object FinAppProcessClient {

    @JvmStatic
    var appletProcessHandler: IAppletProcessHandler? = null

    /** Calls from the applet's screen into the host's process. */
    val appletProcessApiManager = AppletProcessApiManager()
}

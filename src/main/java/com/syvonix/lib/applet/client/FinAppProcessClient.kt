package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler

/** The SDK's side in the applet screen's process: the host's handler of screen events, if it gave one. */
object FinAppProcessClient {

    @JvmStatic
    var appletProcessHandler: IAppletProcessHandler? = null
}

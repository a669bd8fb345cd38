package com.syvonix.lib.applet.ipc

/**
 * What an applet screen asks of the host that opened it: the host's session, and reports of the
 * applet's launch, failure and completion.
 */
interface AppletServiceInterface {

    val sessionId: String

    fun setLaunchInfo(info: AppletLaunchInfo)

    fun onAppFailure(appId: String?, errorCode: Int, message: String)

    fun onAppInitComplete(appId: String?)

    /** A performance entry (JSON) the applet recorded. */
    fun onPerformanceEvent(appId: String?, performance: String)

    /** An applet opened by its code id turned out to be the applet appId. */
    fun updateAppletId(codeId: String, appId: String)

    /** Ends the applet's screen. */
    fun kill(appId: String?)

    /** Opens the applet again once its screen has ended. */
    fun restart(appId: String?)
}

package com.syvonix.lib.applet.ipc

import android.graphics.Bitmap
import android.os.RemoteException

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

    /** Opens the applet appId of the caller's store (its apiServer) with the start params (JSON). */
    fun navigateToMiniProgramOnServer(
        apiServer: String?, appId: String, startParams: String, fromAppId: String,
        source: String?, sourceExtra: String?, callback: AppletIpcCallback.IpcCallback
    )

    fun navigateToMiniProgram(
        appId: String, startParams: String, fromAppId: String,
        source: String?, sourceExtra: String?, callback: AppletIpcCallback.IpcCallback
    ) = navigateToMiniProgramOnServer(null, appId, startParams, fromAppId, source, sourceExtra, callback)

    /** The applet appId closes to go back to fromAppId, which gets the extra data (JSON). */
    fun navigateBackApp(appId: String, extraData: String, fromAppId: String)

    /** Opens the applet appId with the info (JSON) its caller gives. */
    @Throws(RemoteException::class)
    fun navigateToApp(appId: String, info: String, source: String?, sourceExtra: String?)

    /** The host's signed-in user (JSON). */
    @Throws(RemoteException::class)
    fun getUserInfo(callback: AppletIpcCallback.IpcCallback)

    /** The JS-SDK config (JSON) a web-view's page asks for with its params (JSON). */
    fun invokeJssdkConfig(params: String, callback: AppletIpcCallback.IpcCallback)

    @Throws(RemoteException::class)
    fun shareAppMessage(params: String, bitmap: Bitmap?, callback: AppletIpcCallback.IpcCallback)

    @Throws(RemoteException::class)
    fun onMoreMenuItemClicked(
        appId: String?, path: String?, menuId: String?, menuData: String, bitmap: Bitmap?,
        callback: AppletIpcCallback.IpcCallback
    )
}

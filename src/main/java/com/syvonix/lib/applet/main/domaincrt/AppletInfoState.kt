/*
 * Loads an applet's metadata from the network by its code id, copies it into the shared
 * FinAppInfo, then fetches the framework and either opens the applet from its package list or
 * downloads the applet file first. Each failure path shown here ends in a dialog.
 */
package com.syvonix.lib.applet.main.domaincrt

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.file.orDefault
import com.syvonix.lib.applet.file.replaceApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import java.io.File

/**
 * Created by StateManagerImpl.enterLocalLoadState; its three arguments go straight to the
 * AppletDomainCrtManager base.
 */
internal class AppletInfoState(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) :
    AppletDomainCrtManager(activity, appInfo, finAppletEventCallback) {

    override fun onCreate() {
        super.onCreate()
        loadAppletInfo()
    }

    /**
     * One pass: a network check, an info request by code id, a field copy into appInfo, then the
     * framework fetch and an open or a download.
     */
    private fun loadAppletInfo() {
        // With no connection a dialog is shown and the method returns before any event is sent or
        // request made.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showMessageDialog(
                activity.getString(R.string.fin_applet_network_is_not_connected),
                activity.getString(R.string.fin_applet_check_network_then_start_applet)
                    .replaceApplet(finAppConfig.appletText)
            )
            return
        }

        // appId is captured before appInfo.appId is overwritten below, so the blank check later
        // sees the caller's original value.
        val appId = appInfo.appId.orEmpty()
        val codeId = appInfo.codeId.orEmpty()
        // The id from orDefault over appId and codeId goes into appInfo before the request and is
        // kept as a fallback for the response.
        var cachedAppId = orDefault(appId, codeId)
        appInfo.appId = cachedAppId
        val appType = appInfo.appType.orEmpty()
        val finStoreConfig = appInfo.finStoreConfig
        val cryptInfo = appInfo.cryptInfo.orEmpty()

        // If the request fails, only this start event fires; the done event fires only on success.
        eventCallback.onEvent("get_applet_info_start", true)
        appInfoManager.loadQrCodeAppletInfo(codeId, appType, cryptInfo, null, { applet ->
            eventCallback.onEvent("get_applet_info_done", true)
            // A blank response id is replaced by the pre-request id, so a response without one
            // does not clear appInfo.appId.
            if (applet.id.isNullOrBlank()) {
                applet.id = cachedAppId
            }
            cachedAppId = applet.id
            appInfo.appId = cachedAppId
            appInfo.codeId = orDefault(applet.codeId, codeId)
            appInfo.userId = applet.developer
            appInfo.developerStatus = applet.developerStatus
            appInfo.appAvatar = applet.icon
            appInfo.appDescription = applet.description
            appInfo.appTitle = applet.name
            appInfo.appThumbnail = applet.thumbnail
            appInfo.appVersion = applet.version
            appInfo.appVersionDescription = applet.versionDescription
            appInfo.sequence = applet.sequence
            appInfo.isGrayVersion = applet.inGrayRelease
            appInfo.groupId = applet.groupId
            appInfo.groupName = applet.groupName
            appInfo.info = applet.info
            appInfo.frameworkVersion = applet.frameworkVersion
            appInfo.createdBy = applet.createdBy
            appInfo.createdTime = applet.createdTime
            appInfo.md5 = applet.fileMd5
            appInfo.packages = applet.packages
            appInfo.wechatLoginInfo = applet.wechatLoginInfo
            appInfo.appTag = applet.appTag
            appInfo.privacySettingType = applet.privacySettingType
            container.setAppRuntimeDomain(applet.appRuntimeDomain)
            // Runs only when the caller gave no appId. Example: appId "", codeId "c1", response id
            // "a9" calls updateAppletId("c1", "a9").
            if (appId.isBlank()) {
                updateAppletId(codeId, cachedAppId)
            }
            // Called now with the metadata and again after a download, once appPath is set.
            showHidePanel(appInfo)
            frameworkManager.getFramework(applet, true, { frameworkInfo ->
                appInfo.frameworkVersion = frameworkInfo.version
                applet.frameworkVersion = frameworkInfo.version
                val packages = appInfo.packages
                // packages was copied from the response above; a non-empty list opens with no
                // download, while null or empty downloads the file.
                if (packages != null && packages.isNotEmpty()) {
                    saveReleaseApplet(applet)
                    openAppletAndStart(appInfo)
                    onAppletUpdated(applet)
                } else {
                    eventCallback.onEvent("download_applet_start", true)
                    appletContainerHelper.downloadAppletFile(applet, object : FinCallback<File> {
                        override fun onSuccess(file: File) {
                            eventCallback.onEvent(
                                "download_applet_done", true, mapOf<String, Any>(
                                    "packageSize" to file.length()
                                )
                            )
                            // The path is set before saveReleaseApplet so the saved record
                            // includes it.
                            applet.path = file.absolutePath
                            saveReleaseApplet(applet)
                            appInfo.appPath = applet.path
                            showHidePanel(appInfo)
                            openApplet(appInfo)
                            onAppletUpdated(applet)
                        }

                        override fun onProgress(progress: Int, bytesWritten: String) {
                        }

                        // The same data string serves as title and message.
                        override fun onError(code: Int, data: String) {
                            showDialog(data, data)
                        }
                    })
                }
            }, { err ->
                showMessageDialog(
                    err,
                    err
                )
            })
            // This sits outside the framework callbacks, so fetching or clearing the group's
            // domain certs depends only on isNeedCrt.
            if (applet.isNeedCrt) {
                fetchDomainCrts(applet.groupId)
            } else {
                clearDomainCrts(applet.groupId)
            }
        }) { err ->
            showMessageDialog(
                err.getErrorTitle(activity),
                err.getErrorMsg(activity)
            )
        }
    }
}

/*
 * Starts an applet from the metadata already held in the FinAppInfo given to this state. onCreate
 * runs the base setup and then checks connectivity; with no network it shows a dialog and stops.
 * Otherwise it copies finAppInfo into a FinApplet and resolves the framework with preload enabled.
 * It then downloads the whole applet file when no package information exists, or opens the applet
 * directly when it does. Each success path ends with onAppletUpdated, and framework or download
 * failures end in a dialog.
 */
package com.syvonix.lib.applet.main.domaincrt

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.file.orDefault
import com.syvonix.lib.applet.file.replaceApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import java.io.File

class LocalAppletState(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) : AppletDomainCrtManager(activity, appInfo, finAppletEventCallback) {

    /**
     * The base onCreate runs first, and loading starts only after it returns.
     */
    override fun onCreate() {
        super.onCreate()
        loadLocalApplet()
    }

    private fun loadLocalApplet() {
        // The framework lookup and any download are attempted only when NetworkUtils reports a
        // connection.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            val title = activity.getString(R.string.fin_applet_network_is_not_connected)
            // Only the message text passes through replaceApplet with finAppConfig.appletText; the
            // title is shown unchanged.
            val content = activity.getString(R.string.fin_applet_check_network_then_start_applet)
                .replaceApplet(finAppConfig.appletText)
            showMessageDialog(title, content)
        } else {
            // The FinApplet is filled field by field from finAppInfo and is the object later
            // passed to the download and to onAppletUpdated. The mapping mirrors the reverse copy
            // in NormalDownloadState, so a new field must be added in both places. No path is
            // assigned here; it is set only after a download.
            val finApplet = FinApplet()
            finApplet.id = finAppInfo.appId
            finApplet.codeId = finAppInfo.codeId
            finApplet.name = finAppInfo.appTitle
            finApplet.setAppletType(finAppInfo.appType)
            finApplet.developer = finAppInfo.userId
            finApplet.developerStatus = finAppInfo.developerStatus
            finApplet.icon = finAppInfo.appAvatar
            finApplet.description = finAppInfo.appDescription
            finApplet.thumbnail = finAppInfo.appThumbnail
            finApplet.version = finAppInfo.appVersion
            finApplet.versionDescription = finAppInfo.appVersionDescription
            finApplet.sequence = finAppInfo.sequence
            finApplet.inGrayRelease = finAppInfo.isGrayVersion
            finApplet.groupId = finAppInfo.groupId
            finApplet.groupName = finAppInfo.groupName
            finApplet.info = finAppInfo.info
            finApplet.frameworkVersion = finAppInfo.frameworkVersion
            finApplet.url = finAppInfo.url
            finApplet.createdBy = finAppInfo.createdBy
            finApplet.createdTime = finAppInfo.createdTime
            finApplet.fileMd5 = finAppInfo.md5
            finApplet.packages = finAppInfo.packages
            finApplet.wechatLoginInfo = finAppInfo.wechatLoginInfo
            finApplet.appTag = finAppInfo.appTag
            finApplet.privacySettingType = finAppInfo.privacySettingType
            // On success the resolved framework version overwrites the copied version on both
            // finAppInfo and finApplet. On failure the error string becomes both the dialog's
            // title and its message.
            frameworkManager.getFramework(finApplet,
                preload = true, success = {
                    finAppInfo.frameworkVersion = it.version
                    finApplet.frameworkVersion = it.version
                    val packages = finAppInfo.packages
                    // 包信息为空时，需要触发下载回调
                    if (packages == null || packages.isEmpty()) {
                        // The start event is sent before the download begins. The done event is
                        // sent only on success, so a failed download leaves only the start event.
                        eventCallback.onEvent("download_applet_start", true)
                        appletContainerHelper.downloadAppletFile(finApplet, object : FinCallback<File> {
                            override fun onSuccess(file: File) {
                                // packageSize is the downloaded file's length in bytes, for
                                // example 2048 for a 2 KB package.
                                eventCallback.onEvent("download_applet_done", true, mapOf("packageSize" to file.length()))
                                // The path is stored on finApplet and copied to finAppInfo before
                                // openApplet receives finAppInfo. finApplet, now carrying that
                                // path, then goes to onAppletUpdated.
                                finApplet.path = file.absolutePath
                                finAppInfo.appPath = finApplet.path
                                showHidePanel(finAppInfo)
                                openApplet(finAppInfo)
                                onAppletUpdated(finApplet)
                            }

                            override fun onError(errorCode: Int, error: String) {
                                // The same error string serves as both title and message. Nothing
                                // is opened and onAppletUpdated is not called.
                                showDialog(error, error)
                            }

                            // Progress updates are ignored.
                            override fun onProgress(status: Int, info: String) {
                            }
                        })
                    } else {
                        // With package information present, no file is downloaded here. The applet
                        // is opened through openAppletAndStart instead of openApplet, and
                        // finApplet keeps no path.
                        showHidePanel(finAppInfo)
                        openAppletAndStart(finAppInfo)
                        onAppletUpdated(finApplet)
                    }
                }, failure = {
                    showDialog(it, it)
                })
        }
    }
}

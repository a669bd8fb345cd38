/*
 * Prepares an applet by looking up its info, its framework info and its package file, then opens
 * it. onCreate checks connectivity first and shows a dialog when offline. Three tasks are
 * registered on one ParallelGetter, each with its own success and error hooks, and the listener
 * given to start receives the applet, framework and download stats together. The applet-info hook
 * writes the returned values back into appInfo and fetches or clears domain certificates. The
 * final listener stores the path, saves the release, opens the applet and reports the update.
 */
package com.syvonix.lib.applet.main.domaincrt

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.file.orDefault
import com.syvonix.lib.applet.file.replaceApplet
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.main.loader.AppletResult
import com.syvonix.lib.applet.main.loader.ParallelGetter
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import java.io.File

class NormalDownloadState(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) : AppletDomainCrtManager(activity, appInfo, finAppletEventCallback) {

    /**
     * Base setup runs before the download flow starts.
     */
    override fun onCreate() {
        super.onCreate()
        runDownloadFlow()
    }

    private fun runDownloadFlow() {
        // While offline, only the dialog is shown and the ParallelGetter is never created.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            val title = activity.getString(R.string.fin_applet_network_is_not_connected)
            val content = activity.getString(R.string.fin_applet_check_network_then_start_applet)
                .replaceApplet(finAppConfig.appletText)
            showMessageDialog(title, content)
        } else {
            // A null appId or appType becomes an empty string, so getAppletInfo always receives
            // non-null values. sequence and the gray release configs are passed through as they
            // are.
            val appId: String = appInfo.appId ?: ""
            val appType = appInfo.appType ?: ""
            val sequence = appInfo.sequence

            val grayAppletVersionConfigs = appInfo.grayAppletVersionConfigs

            val parallelGetter = ParallelGetter()
            // The applet-info task takes Unit and produces a FinApplet; the framework and download
            // tasks both take a FinApplet as input.
            parallelGetter.setAppletInfoTask(object : ParallelGetter.Task<Unit, FinApplet, ApiError>() {
                override fun execute(it: Unit): AppletResult<FinApplet, ApiError> {
                    // The start event is sent every time execute runs, while the done event
                    // follows only in onSuccess.
                    eventCallback.onEvent("get_applet_info_start", true)
                    return appInfoManager.getAppletInfo(appId, appType, sequence, null,
                        grayAppletVersionConfigs)
                }

                override fun onSuccess(it: FinApplet) {
                    FinAppTrace.d("NormalDownloadState", "setPreGetAppletInfoTask onSuccess ")
                    eventCallback.onEvent("get_applet_info_done", true)
                    // The returned applet is copied back into appInfo, the reverse of the mapping
                    // in LocalAppletState. A field added to FinApplet must be copied in both
                    // files.
                    appInfo.appId = orDefault(it.id, appId)
                    appInfo.codeId = it.codeId
                    appInfo.userId = it.developer
                    appInfo.developerStatus = it.developerStatus
                    appInfo.appAvatar = it.icon
                    appInfo.appDescription = it.description
                    appInfo.appTitle = it.name
                    appInfo.appThumbnail = it.thumbnail
                    appInfo.appVersion = it.version
                    appInfo.appVersionDescription = it.versionDescription
                    appInfo.sequence = it.sequence
                    appInfo.isGrayVersion = it.inGrayRelease
                    appInfo.groupId = it.groupId
                    appInfo.groupName = it.groupName
                    appInfo.info = it.info
                    // This frameworkVersion from the applet info is assigned again by the
                    // framework task's onSuccess and by the final listener.
                    appInfo.frameworkVersion = it.frameworkVersion
                    appInfo.createdBy = it.createdBy
                    appInfo.createdTime = it.createdTime
                    appInfo.md5 = it.fileMd5
                    appInfo.packages = it.packages
                    appInfo.wechatLoginInfo = it.wechatLoginInfo
                    appInfo.appTag = it.appTag
                    appInfo.privacySettingType = it.privacySettingType
                    container.setAppRuntimeDomain(it.appRuntimeDomain)

                    // showHidePanel is called here with the updated appInfo, and again in the
                    // final listener when the package is not sub-packaged.
                    showHidePanel(appInfo)

                    // isNeedCrt chooses between fetching and clearing domain certificates; both
                    // calls are keyed by the applet's groupId.
                    if (it.isNeedCrt) {
                        fetchDomainCrts(it.groupId)
                    } else {
                        clearDomainCrts(it.groupId)
                    }
                }

                override fun onError(it: ApiError) {
                    showMessageDialog(it.getErrorTitle(activity),
                        it.getErrorMsg(activity))
                }
            })

            // The framework task asks frameworkManagerSync for framework info with the second
            // argument true. Its success hook only updates appInfo.frameworkVersion.
            parallelGetter.setFrameworkTask(object : ParallelGetter.Task<FinApplet, FrameworkInfo, ApiError>() {
                override fun execute(it: FinApplet): AppletResult<FrameworkInfo, ApiError> {
                    return frameworkManagerSync.getFrameworkInfo(it, true)
                }

                override fun onSuccess(it: FrameworkInfo) {
                    appInfo.frameworkVersion = it.version
                }

                override fun onError(it: ApiError) {
                    showMessageDialog(it.getErrorTitle(activity),
                        it.getErrorMsg(activity))
                }
            })
            // Download task: downloadApplet performs a synchronous download, and onDownloaded
            // reports a failure by dialog. onError here only logs.
            parallelGetter.setDownloadTask(object : ParallelGetter.DownloadTask() {
                override fun onDownloaded(params: FinApplet, success: Boolean, exception: ApiError?) {
                    if (!success) {
                        // When success is false but no exception is supplied, both the title and
                        // the message fall back to empty strings.
                        showDialog(exception?.getErrorTitle(activity) ?: "",
                            exception?.getErrorMsg(activity) ?: "")
                    }
                }

                override fun downloadApplet(params: FinApplet): AppletResult<File, ApiError> {
                    // download_applet_start is sent before every synchronous download call.
                    eventCallback.onEvent("download_applet_start", true)
                    return appletContainerHelper.downloadAppletSync(params)
                }

                override fun onSuccess(it: ParallelGetter.AppletStats) {
                    // packageSize is the file length in bytes, or null when the stats carry no
                    // file. For example, an empty file reports 0, while a missing file reports
                    // null.
                    eventCallback.onEvent("download_applet_done", true,
                        mapOf("packageSize" to it.file?.length()))
                }

                override fun onError(it: ApiError) {
                    FinAppTrace.d("NormalDownloadState", "ParallelGetter.DownloadAppletTask onFailure $it")
                }
            })
            // The listener receives all three results on success. onDownloadError and
            // onFrameworkError handle failures of the matching steps.
            parallelGetter.start(object : ParallelGetter.Listener {
                override fun onSuccess(applet: FinApplet, framework: FrameworkInfo, stats: ParallelGetter.AppletStats) {
                    // The resolved framework version is stamped on both appInfo and the applet
                    // before saving, so the saved record carries it.
                    appInfo.frameworkVersion = framework.version
                    applet.frameworkVersion = framework.version
                    // The path is set only when the stats include a file. Otherwise applet.path
                    // and appInfo.appPath keep their previous values.
                    if (stats.file != null) {
                        applet.path = stats.file!!.absolutePath
                        appInfo.appPath = applet.path
                    }

                    // The applet is saved with its framework version and path before it is opened.
                    saveReleaseApplet(applet)

                    // Sub-packaged applets open through openAppletAndStart without a second
                    // showHidePanel. All others get showHidePanel and then openApplet.
                    if (stats.isSubPackaged) {
                        openAppletAndStart(appInfo)
                    } else {
                        showHidePanel(appInfo)
                        openApplet(appInfo)
                    }

                    // onAppletUpdated runs after either open path, with the same applet object
                    // that was saved.
                    onAppletUpdated(applet)
                }

                override fun onDownloadError(apiError: ApiError) {
                    FinAppTrace.d("NormalDownloadState", "onGetAppletException $apiError")
                    // Download failures use showDialog, while framework failures below use
                    // showMessageDialog.
                    showDialog(apiError.getErrorTitle(activity),
                        apiError.getErrorMsg(activity))
                }

                override fun onFrameworkError(apiError: ApiError) {
                    FinAppTrace.d("NormalDownloadState", "onGetFrameworkException $apiError")
                    showMessageDialog(apiError.getErrorTitle(activity),
                        apiError.getErrorMsg(activity))
                }
            })
        }
    }
}

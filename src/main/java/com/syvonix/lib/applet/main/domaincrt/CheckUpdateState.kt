/*
 * Starts an applet from its locally stored record at once, then checks the server for a newer
 * version. The stored record's fields are copied into the shared finAppInfo and the applet is
 * opened from local data. Half a second later, FetchAppletInfo asks appInfoManager for fresh
 * metadata. On success, the metadata is merged into the same stored record, the code decides
 * whether a whole package or subpackages must be downloaded, and the framework lookup follows; its
 * callbacks download, persist, relaunch and fetch or clear domain certificates. Failures become
 * dialogs through eventQueueManager, except framework lookup failures, which are only logged.
 */
package com.syvonix.lib.applet.main.domaincrt

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.containsString
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.MainThreadHandler
import java.io.File

/**
 * Work begins in onCreate. The local applet passed in is the record that every later step mutates
 * in place and saves through getAppletDao.
 */
class CheckUpdateState(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    local: FinApplet,
    finAppletEventCallback: AppletEventCallback,
) : AppletDomainCrtManager(activity, appInfo, finAppletEventCallback) {

    /**
     * This is shared by all nested callbacks. During the update check it keeps the local version,
     * sequence, fileMd5, path and packages until a download succeeds and applyAppletInfo
     * overwrites them.
     */
    private val appetToBeUpToDate: FinApplet = local

    override fun onCreate() {
        super.onCreate()
        // The base class setup must run first, because the steps below use container,
        // eventQueueManager and the managers it provides.
        startAppThenCheckUpdate()
    }

    private fun startAppThenCheckUpdate() {
        FinAppTrace.d(TAG, "startAppThenCheckUpdate start")
        val apply = ApplyAppletInfo()
        // Fills finAppInfo purely from the stored record, so the applet can open before any
        // network call returns.
        finAppInfo.run {
            appId = appetToBeUpToDate.id
            codeId = appetToBeUpToDate.codeId
            appType = appetToBeUpToDate.appletType
            userId = appetToBeUpToDate.developer
            developerStatus = appetToBeUpToDate.developerStatus
            appPath = appetToBeUpToDate.path
            appAvatar = appetToBeUpToDate.icon
            appDescription = appetToBeUpToDate.description
            appTitle = appetToBeUpToDate.name
            appThumbnail = appetToBeUpToDate.thumbnail
            appVersion = appetToBeUpToDate.version
            appVersionDescription = appetToBeUpToDate.versionDescription
            sequence = appetToBeUpToDate.sequence
            isGrayVersion = appetToBeUpToDate.inGrayRelease
            groupId = appetToBeUpToDate.groupId
            groupName = appetToBeUpToDate.groupName
            info = appetToBeUpToDate.info
            frameworkVersion = appetToBeUpToDate.frameworkVersion
            createdBy = appetToBeUpToDate.createdBy
            createdTime = appetToBeUpToDate.createdTime
            md5 = appetToBeUpToDate.fileMd5
            packages = appetToBeUpToDate.packages
            wechatLoginInfo = appetToBeUpToDate.wechatLoginInfo
            appTag = appetToBeUpToDate.appTag
            privacySettingType = appetToBeUpToDate.privacySettingType
        }
        container.setAppRuntimeDomain(appetToBeUpToDate.appRuntimeDomain)

        FinAppTrace.d(TAG, "startAppThenCheckUpdate BEFORE onSyncDownloadedAppletInfo")

        // Opens the applet with the framework and page both reported as not ready. syncAppletState
        // later reports the framework as ready.
        notifyAppletInfoSynced(finAppInfo)

        FinAppTrace.d(TAG, "startAppThenCheckUpdate AFTER onSyncDownloadedAppletInfo")

        onAppletUpdated(appetToBeUpToDate)

        // The ApplyAppletInfo instance is created before the delay so that the download callbacks
        // can write the server result back into the same stored record.
        MainThreadHandler.getHandler().postDelayed(FetchAppletInfo(apply), 500L)
    }

    /**
     * isCoverInstall is true exactly when OnAppletInfo decided a download is needed.
     */
    private fun syncAppletState(finAppInfo: FinAppInfo, isCoverInstall: Boolean) {
        openAppletThen(finAppInfo) {
            eventQueueManager.onFrameworkReady(true, isCoverInstall)
        }
    }

    private fun notifyAppletInfoSynced(finAppInfo: FinAppInfo) {
        openAppletThen(finAppInfo) {
            eventQueueManager.onFrameworkReady(false, false)
            eventQueueManager.onPageReadyState(false)
        }
    }

    /**
     * Null title or message become empty strings before they reach the failure event.
     */
    private fun showErrorDialog(titleError: String?, msg: String?) {
        eventQueueManager.onAppletInfoFailure(true, titleError.orEmpty(), msg.orEmpty())
    }

    /**
     * Launches the applet in the container and marks the page ready. OnFrameworkDownloaded calls
     * this after a successful download.
     */
    override fun openApplet(finAppInfo: FinAppInfo) {
        container.launchApplet(finAppInfo)
        eventQueueManager.onPageReadyState(true)
    }

    /**
     * Routes download failures to the service-download-failed event, with a blocking flag of true.
     */
    override fun showDialog(title: String, message: String) {
        eventQueueManager.onServiceDownloadFailed(true, title, message)
    }

    /**
     * Unlike OnAppletInfo, this copies every field, including version, sequence, fileMd5, path,
     * packages and frameworkVersion. It therefore only runs once the new package is on disk.
     */
    private inner class ApplyAppletInfo {
        fun applyAppletInfo(result: FinApplet) {
            appetToBeUpToDate.run {
                id = result.id
                description = result.description
                appletType = result.appletType
                developer = result.developer
                developerStatus = result.developerStatus
                groupId = result.groupId
                groupName = result.groupName
                icon = result.icon
                info = result.info
                name = result.name
                thumbnail = result.thumbnail
                timeLastUsed = result.timeLastUsed
                url = result.url
                // Because this assignment comes after the copy, the stored timeLastUsed always
                // ends as the current time.
                timeLastUsed = System.currentTimeMillis()
                version = result.version
                versionDescription = result.versionDescription
                sequence = result.sequence
                // A null checksum from the server is stored as an empty string.
                fileMd5 = result.fileMd5 ?: ""
                apiUrl = result.apiUrl
                frameworkVersion = result.frameworkVersion
                inGrayRelease = result.inGrayRelease
                path = result.path
                isNeedCrt = result.isNeedCrt
                packages = result.packages
                createdBy = result.createdBy
                createdTime = result.createdTime
                wechatLoginInfo = result.wechatLoginInfo
                appTag = result.appTag
                privacySettingType = result.privacySettingType
                // An empty or null hashcode from the server leaves the stored one unchanged.
                if (!result.hashcode.isNullOrEmpty()) {
                    hashcode = result.hashcode
                }
            }
            syncApplet()
        }

        private fun syncApplet() {
            getAppletDao().save(appetToBeUpToDate)
        }
    }

    /**
     * Runs on the main thread after the delay. Its success and error handlers are nested so that
     * they share apply, finAppInfo and the stored record.
     */
    private inner class FetchAppletInfo(private val apply: ApplyAppletInfo) : Runnable {

        override fun run() {
            // A null appId or appType is sent as an empty string. The stored record is passed
            // along with the current sequence and gray configs for the lookup.
            val appId = finAppInfo.appId ?: ""
            eventCallback.onEvent("get_applet_info_start", false)
            appInfoManager.loadAppletInfo(
                appId,
                finAppInfo.appType ?: "",
                finAppInfo.sequence,
                appetToBeUpToDate,
                finAppInfo.grayAppletVersionConfigs,
                OnAppletInfo(),
                OnAppletInfoError()
            )
        }

        /**
         * Framework lookup failures only produce a debug log: no dialog is shown and the applet
         * stays as already opened.
         */
        private val LogFrameworkFailure: (String) -> Unit = { failureInfo ->
            FinAppTrace.d(TAG, "getFramework failed : $failureInfo")
        }

        private inner class OnAppletInfoError : (ApiError) -> Unit {
            override fun invoke(it: ApiError) {
                FinAppTrace.e(
                    TAG,
                    "startAppThenCheckUpdate startApp local not null getAppletInfo error : ${it.error}"
                )

                // 只有错误码 4 和 5 才弹窗提示
                if (containsString(it.httpStatusCode, 4)
                    || containsString(it.httpStatusCode, 5)
                ) {
                    // Title and message are resolved against the activity and shown through
                    // showErrorDialog. Other status codes only produce the error log above.
                    showErrorDialog(it.getErrorTitle(activity), it.getErrorMsg(activity))
                }
            }
        }

        /**
         * Handles fresh applet metadata. It merges the metadata, decides whether a download is
         * needed, saves the record, reports framework readiness and then requests the framework.
         */
        private inner class OnAppletInfo : (FinApplet) -> Unit {
            override fun invoke(result: FinApplet) {
                FinAppTrace.d(TAG, "startAppThenCheckUpdate getAppletInfo onSuccess")
                eventCallback.onEvent("get_applet_info_done", false)
                finAppInfo.info = result.info
                // Only descriptive metadata is copied here. Version, sequence, fileMd5, path,
                // packages and frameworkVersion keep their local values so the comparison below
                // can detect change.
                appetToBeUpToDate.id = result.id
                appetToBeUpToDate.description = result.description
                appetToBeUpToDate.appletType = result.appletType
                appetToBeUpToDate.developer = result.developer
                appetToBeUpToDate.developerStatus = result.developerStatus
                appetToBeUpToDate.groupId = result.groupId
                appetToBeUpToDate.groupName = result.groupName
                appetToBeUpToDate.icon = result.icon
                appetToBeUpToDate.info = result.info
                appetToBeUpToDate.name = result.name
                appetToBeUpToDate.thumbnail = result.thumbnail
                appetToBeUpToDate.timeLastUsed = result.timeLastUsed
                appetToBeUpToDate.url = result.url
                appetToBeUpToDate.versionDescription = result.versionDescription
                appetToBeUpToDate.apiUrl = result.apiUrl
                appetToBeUpToDate.inGrayRelease = result.inGrayRelease
                appetToBeUpToDate.isNeedCrt = result.isNeedCrt
                appetToBeUpToDate.createdBy = result.createdBy
                appetToBeUpToDate.createdTime = result.createdTime
                appetToBeUpToDate.wechatLoginInfo = result.wechatLoginInfo
                appetToBeUpToDate.appTag = result.appTag
                appetToBeUpToDate.privacySettingType = result.privacySettingType
                appetToBeUpToDate.appRuntimeDomain = result.appRuntimeDomain
                // When the stored record has no subpackages, a download is needed if the server
                // now lists packages, the version or sequence differs, the stored checksum (null
                // read as empty) differs from the server's, or the file at the local path no
                // longer hashes to the stored checksum.
                container.setAppRuntimeDomain(result.appRuntimeDomain)
                // 比较小程序版本
                val needDownload =
                    if (appetToBeUpToDate.packages.isNullOrEmpty()) {
                        // 本地没有分包时还要校验本地文件的 md5
                        !result.packages.isNullOrEmpty()
                                || appetToBeUpToDate.version != result.version
                                || appetToBeUpToDate.sequence != result.sequence
                                || (appetToBeUpToDate.fileMd5 ?: "") != result.fileMd5
                                || appetToBeUpToDate.fileMd5 != FileOps.md5(
                            File(
                                appetToBeUpToDate.path
                            )
                        )
                    } else {
                        // When the stored record has subpackages, a download is needed if the
                        // server lists none, or if version, sequence or checksum differ, with null
                        // checksums read as empty on both sides. For example, stored sequence 3
                        // against server sequence 4 gives true.
                        result.packages.isNullOrEmpty()
                                || appetToBeUpToDate.version != result.version
                                || appetToBeUpToDate.sequence != result.sequence
                                || (appetToBeUpToDate.fileMd5 ?: "") != (result.fileMd5 ?: "")
                    }

                // A new hashcode is only adopted when no download follows. Otherwise
                // applyAppletInfo sets it after the download.
                if (!result.hashcode.isNullOrEmpty() && !needDownload) {
                    appetToBeUpToDate.hashcode = result.hashcode
                }

                // This save persists the merged metadata even when no download is needed.
                getAppletDao().save(appetToBeUpToDate)

                // Both branches report the framework as ready; they differ only in whether the
                // update counts as a cover install.
                if (needDownload) {
                    syncAppletState(finAppInfo, true)
                } else {
                    FinAppTrace.d(TAG, "The applet already exists, it does not need to be updated")
                    syncAppletState(finAppInfo, false)
                }
                // OnFrameworkInfo receives the server applet and the download decision.
                frameworkManager.getFramework(result, false, OnFrameworkInfo(result, needDownload), LogFrameworkFailure)
            }

            private inner class OnFrameworkInfo(private val appletInfo: FinApplet, private val needDownload: Boolean) : (FrameworkInfo) -> Unit {

                override fun invoke(it: FrameworkInfo) {
                    // The helpers below all share this framework version.
                    val version = it.version

                    val apply =
                        ApplyFrameworkVersion(version, it)

                    val downloaded = OnFrameworkDownloaded(version)
                    val downloadError = OnFrameworkDownloadError(apply)

                    val frameworkDownloadCallback =
                        FrameworkDownloadCallback(version, downloaded, downloadError)
                    // The server applet's package list picks the path: none means downloading the
                    // whole file, some means loading subpackages. When no download is needed, only
                    // the framework version is recorded.
                    if (needDownload) {
                        // 没有分包时下载整个小程序包，否则加载分包
                        if (appletInfo.packages.isNullOrEmpty()) {
                            eventCallback.onEvent("download_applet_start", false)
                            appletContainerHelper.downloadAppletFile(appletInfo, frameworkDownloadCallback)
                        } else {
                            // Subpackage loading reports success with no file and isCoverInstall
                            // false. The stored path therefore stays at the server applet's path.
                            loadSubPackage(appletInfo, finAppInfo.startParams, PreDownloadCallback(downloaded, downloadError))
                        }
                    } else {
                        apply()
                    }

                    // This runs in the same call, whatever the download outcome, and is keyed by
                    // the server applet's groupId.
                    if (appletInfo.isNeedCrt) {
                        fetchDomainCrts(appletInfo.groupId)
                    } else {
                        clearDomainCrts(appletInfo.groupId)
                    }
                }

                /**
                 * The stored record is saved only when its framework version actually differs from
                 * the one just fetched.
                 */
                private inner class ApplyFrameworkVersion(private val version: String, private val info: FrameworkInfo) {
                    operator fun invoke() {
                        if (appetToBeUpToDate.frameworkVersion != version) {
                            appetToBeUpToDate.frameworkVersion = info.version
                            getAppletDao().save(appetToBeUpToDate)
                        }
                    }
                }

                /**
                 * Writes the framework version, current time and downloaded file path onto the
                 * server applet. It then copies the whole server applet into the stored record,
                 * saves it and relaunches.
                 */
                private inner class OnFrameworkDownloaded(private val version: String) {
                    fun onFrameworkDownloaded(file: File?, isCoverInstall: Boolean) {
                        appletInfo.frameworkVersion = version
                        appletInfo.timeLastUsed = System.currentTimeMillis()
                        // A null file, as from the subpackage path, leaves the server applet's
                        // path as received.
                        file?.let { appletInfo.path = it.absolutePath }
                        apply.applyAppletInfo(appletInfo)
                        val finAppInfo = this@CheckUpdateState.finAppInfo
                        openApplet(finAppInfo)

                        // Only the whole-package download passes true, so subpackage loads do not
                        // trigger onAppletUpdated again.
                        if (isCoverInstall) {
                            onAppletUpdated(appetToBeUpToDate)
                        }
                    }
                }

                /**
                 * Records the framework version even though the applet download failed, then
                 * reports the error.
                 */
                private inner class OnFrameworkDownloadError(private val callback: ApplyFrameworkVersion) {
                    fun onFrameworkDownloadError(error: String) {
                        callback()
                        // The same error text serves as both title and message.
                        showDialog(error, error)
                    }
                }

                private inner class FrameworkDownloadCallback(
                    private val version: String,
                    private val success: OnFrameworkDownloaded,
                    private val failure: OnFrameworkDownloadError
                ) : FinCallback<File> {

                    override fun onSuccess(file: File) {
                        // packageSize is the downloaded file's length in bytes.
                        eventCallback.onEvent("download_applet_done", false, mapOf(Pair("packageSize", file.length())))

                        FinAppTrace.d(TAG, "startAppThenCheckUpdate after update download framework.version=${version}")
                        success.onFrameworkDownloaded(file, true)
                    }

                    override fun onError(errorCode: Int, error: String) {
                        failure.onFrameworkDownloadError(error)
                    }

                    /**
                     * Progress reports are ignored.
                     */
                    override fun onProgress(progress: Int, error: String) {
                    }
                }

                private inner class PreDownloadCallback(
                    private val success: OnFrameworkDownloaded,
                    private val failure: OnFrameworkDownloadError
                ) : FinSimpleCallback<File>() {

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        FinAppTrace.d(TAG, "Pre downloadSubpackage onError $errorCode, $errorMsg")
                        // A null message is passed on as an empty string.
                        failure.onFrameworkDownloadError(errorMsg ?: "")
                    }

                    override fun onSuccess(result: File) {
                        FinAppTrace.d(TAG, "Pre downloadSubpackage onSuccess")
                        success.onFrameworkDownloaded(null, false)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "CheckUpdateState"
    }
}

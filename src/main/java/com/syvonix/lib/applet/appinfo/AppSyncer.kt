/*
 * Brings an applet's local source directory in line with the given app info on a worker thread,
 * then reports one success or failure result through the callback on the UI thread. sync takes one
 * of three routes: pass the package list to the context's package loader, only update the stored
 * record, or extract a zip archive into the source directory. isPackageChanged and savePackage
 * read and write a stored unzipped-info record keyed by store name, framework version and app id,
 * so a repeat sync skips work when nothing has changed.
 */
package com.syvonix.lib.applet.appinfo

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.runAsync
import com.syvonix.lib.applet.file.runOnUiThread
import com.syvonix.lib.applet.main.FinAppContextProvider
import com.syvonix.lib.applet.main.MainUtils
import com.syvonix.lib.applet.model.FinAppUnzippedInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipCallback
import com.syvonix.lib.applet.utils.ZipUtil
import java.io.File
import java.io.IOException

class AppSyncer {

    fun sync(
        context: Context,
        appInfo: FinAppInfo,
        callback: FinSimpleCallback<Any>
    ) {
        val resultHandler = SyncResultHandler(context, callback)
        runAsync {
            // Must run this in a worker thread
            val appId = appInfo.appId ?: ""
            val appType = appInfo.appType ?: ""
            val appVersion = appInfo.appVersion ?: ""
            val md5 = appInfo.md5 ?: ""
            val config = appInfo.finStoreConfig
            val storeName = config.storeName
            val isSubpackagesLoad = MainUtils.isSubpackagesEnabled(appInfo)
            val frameworkVersion = appInfo.frameworkVersion
            val packages = appInfo.packages
            // Assumes the context implements FinAppContextProvider, otherwise the cast throws.
            val appContext = (context as FinAppContextProvider).getAppContext()
            val packageLoader = appContext.getPackageLoader()

            val soDirPath = StorageUtil.getMiniAppSourceDir(context, storeName, frameworkVersion, appId).absolutePath
            var zipPath: String? = appInfo.appPath
            // With the package loader enabled nothing is unzipped here: a null or empty package
            // list fails, subpackage loading hands resultHandler to the loader as its completion,
            // and otherwise a changed record only clears the directory and saves a record flagged
            // true.
            if (packageLoader.isPackageLoadEnabled()) {
                if (packages.isNullOrEmpty()) {
                    resultHandler(false)
                } else if (isSubpackagesLoad) {
                    packageLoader.loadPackages(packages, resultHandler)
                } else if (isPackageChanged(context, appId, appType, appVersion, md5,
                        storeName, frameworkVersion, true)) {

                    FileOps.deleteFile(soDirPath)
                    savePackage(context, appId, appType, appVersion, md5, storeName, frameworkVersion, true)
                    resultHandler(true)
                } else {
                    resultHandler(true)
                }
            } else if (isPackageChanged(context, appId, appType, appVersion, md5,
                    storeName, frameworkVersion, false)
            ) {
                // In this route a subpackage-enabled applet takes its archive from the asset named
                // after the app id, copied into the store directory, in place of appInfo.appPath;
                // an IOException clears zipPath so the sync fails below.
                if (isSubpackagesLoad) {
                    try {
                        val assetsName = "${appId}.zip"
                        val inputStream = context.assets.open(assetsName)
                        zipPath = "${StorageUtil.getFinStoreDir(context, appInfo)}$assetsName"
                        FileOps.copyStreamToFile(inputStream, zipPath)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        zipPath = null
                    }
                }
                // A null or blank path, from a missing appPath or a failed asset copy, skips
                // extraction and reports failure.
                if (!zipPath.isNullOrBlank()) {
                    FileOps.deleteFile(soDirPath)
                    callback.onProgress(103, null)
                    ZipUtil.unzip(zipPath, soDirPath,
                            CacheKeyUtil.digest("miniprogram" + appId), null, object : ZipCallback {
                        override fun onStarted() {
                            FinAppTrace.d(TAG, "onStarted")
                        }

                        // The record is saved only after a successful extraction, so after
                        // onFailure the old record still mismatches and the next sync extracts
                        // again.
                        override fun onSuccess() {
                            FinAppTrace.d(TAG, "onSuccess")
                            callback.onProgress(104,
                                    File(zipPath!!).length().toString())
                            resultHandler(true)
                            savePackage(context, appId, appType, appVersion, md5, storeName, frameworkVersion, false)
                        }

                        override fun onFailure(msg: String?) {
                            FinAppTrace.d(TAG, "onFailure : $msg")
                            resultHandler(false)
                        }
                    })
                } else {
                    resultHandler(false)
                }
            } else {
                FinAppTrace.d(TAG, "The applet archive file does not need to be unzipped once again")
                resultHandler(true)
            }
        }
    }

    /**
     * Returns true when no record is stored or when version, type, md5 or the mode flag differs
     * from it; app id is only used as part of the lookup. Example: stored version 1.0.0 against a
     * given 1.0.1 yields true.
     */
    private fun isPackageChanged(
        context: Context,
        appId: String,
        appType: String,
        appVersion: String,
        md5: String,
        storeName: String,
        frameworkVersion: String,
        isSubpackagesLoad: Boolean
    ): Boolean {
        val unzippedInfo = StorageUtil.getUnzippedInfo(context, storeName, frameworkVersion, appId)
        return unzippedInfo == null || unzippedInfo.appVersion != appVersion || unzippedInfo.appType != appType
                || unzippedInfo.appMd5 != md5 || unzippedInfo.isSubpackagesLoad != isSubpackagesLoad
    }

    private fun savePackage(
        context: Context,
        appId: String,
        appType: String,
        appVersion: String,
        md5: String,
        storeName: String,
        frameworkVersion: String,
        isSubpackagesLoad: Boolean
    ) {
        val unzippedInfo = FinAppUnzippedInfo(appId, appType, appVersion, md5, isSubpackagesLoad)
        StorageUtil.saveUnzippedInfo(context, storeName, frameworkVersion, appId, unzippedInfo)
    }

    /**
     * As a (Boolean) -> Unit it is called directly and also handed to loadPackages; each call
     * posts to the UI thread, sending onSuccess(null) for true and onError(-1, null) for false.
     */
    private class SyncResultHandler(
        private val context: Context,
        private val callback: FinSimpleCallback<Any>
    ) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            notifyResult(success)
        }

        fun notifyResult(success: Boolean) {
            context.runOnUiThread {
                if (success) {
                    callback.onSuccess(null)
                } else {
                    callback.onError(-1, null)
                }
            }
        }
    }

    companion object {
        private const val TAG = "FinAppSyncManager"
    }

}

/*
 * Downloads applet archives and their subpackages over HTTP into per-applet archive directories,
 * checks them against an expected MD5, and hands results back through FinRequestManager; it also
 * inspects and prunes archives already on disk. The public entry points build an OkHttp request
 * with common headers and an organId header, wrap it with its callback in a FinRequest, and submit
 * it with a block that starts the actual download. Asynchronous downloads stream the body to disk
 * on OkHttp's thread, then post a Runnable to the main thread that checks the file and either
 * delivers it or passes a numbered error and a retry block to the manager. downloadAppletSync runs
 * the same steps with a blocking call and returns an AppletResult instead.
 */
package com.syvonix.lib.applet.appinfo

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.file.addCommonHeaders
import com.syvonix.lib.applet.file.addHttpLoggingInterceptor
import com.syvonix.lib.applet.file.orElse
import com.syvonix.lib.applet.file.orElse
import com.syvonix.lib.applet.file.sslSocketCompat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.loader.AppletResult
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.request.dedup.FinRequest
import com.syvonix.lib.applet.request.dedup.FinRequestManager
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.closeSafely
import com.syvonix.xlog.logPackageDownload
import com.syvonix.xlog.logPackageDownloadResult
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * One instance serves one store: finStoreConfig supplies the store name used in every archive
 * path, the header values for every request and the API server for failure events, while
 * finAppConfig is only read for its debug flag when the HTTP client is built.
 */
class AppletDownloader(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {
    /**
     * Bound to the main Looper, so every verification Runnable posted from an OkHttp callback runs
     * on the main thread, and that is where the MD5 hash is computed and the file delivered.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first use and shared by all downloads. The 100-second connect, read and write
     * timeouts apply to each call, including the blocking call in downloadApplet, and
     * finAppConfig.isDebugMode is passed to the logging setup.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(100, TimeUnit.SECONDS)
            readTimeout(100, TimeUnit.SECONDS)
            writeTimeout(100, TimeUnit.SECONDS)
            addHttpLoggingInterceptor(finAppConfig.isDebugMode)
            sslSocketCompat()
        }.build()
    }

    /**
     * Shared by applet and subpackage downloads. Requests are submitted here, and outcomes are
     * reported back with onRequestSuccess or onRequestFailure.
     */
    private val finRequestManager by lazy { FinRequestManager<File>() }

    /**
     * This is a getter, not a cached field, so EventDatabase.getInstance is called on each access.
     */
    private val database
        get() = EventDatabase.getInstance(application)

    /**
     * Read only by findInstalledApplet.
     */
    private val appletDao
        get() = database.appletStore

    /**
     * Gives the name of the whole-applet archive, e.g. appId "a1" gives "a1.zip".
     * findInstalledApplet and PackageArchiveFilter look for the same appId.zip ending, so a change
     * here must be made there too.
     */
    fun archiveFileName(appId: String): String {
        return appId + ".zip"
    }

    /**
     * Strips one trailing slash before adding the name, so "/x/arch/" and "/x/arch" both give
     * "/x/arch/a1.zip". The name is appended as given, without any separator check; isInsideDir is
     * the separate guard for that.
     */
    fun joinArchivePath(archivePath: String, archiveFileName: String): String {
        return archivePath.removeSuffix("/") + "/$archiveFileName"
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first, and appends a separator so
     * that a sibling with a shared prefix fails. For dir /d/app, /d/app/s.zip passes, while
     * /d/app/../s.zip (canonical /d/s.zip) and /d/apple/s.zip do not. canonicalPath can throw
     * IOException, which the subpackage callback's catch handles.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath.removeSuffix(File.separator) + File.separator
        return file.canonicalPath.startsWith(dirPath)
    }

    /**
     * Returns null as soon as the applet, its id, the archive root, its type, the matching
     * subdirectories, its version or its MD5 is missing. Otherwise it returns each file under the
     * type subdirectories that PackageArchiveFilter does not recognise as the current version.
     */
    private fun findOldArchives(applet: FinApplet?): List<File>? {
        if (applet == null) {
            return null
        }

        val appId = applet.id
        if (appId.isNullOrBlank()) {
            return null
        }

        val archiveRootFile = StorageUtil.getAppArchiveDir(application, finStoreConfig.storeName, appId)
        if (!archiveRootFile.exists() || !archiveRootFile.isDirectory) {
            return null
        }

        val appletType = applet.appletType
        if (appletType.isNullOrBlank()) {
            return null
        }

        // Keeps only those entries of the archive root whose name equals the applet type exactly.
        // listFiles yields null if the root cannot be read, which the next check turns into a null
        // result.
        val files = archiveRootFile.listFiles(
            FileNameFilter(
                appletType
            )
        )
        if (files.isNullOrEmpty()) {
            return null
        }

        // Version and MD5 are both needed to build the paths that mark the current archive.
        // Without them no file could be recognised as current, so the method returns null instead
        // of a list of files to delete.
        val version = applet.version
        if (version.isNullOrBlank()) {
            return null
        }

        val fileMd5 = applet.fileMd5
        if (fileMd5.isNullOrBlank()) {
            return null
        }

        // Each type directory is walked by FileUtils.listAllFiles with the filter, and the
        // per-directory lists are flattened into one list.
        val packages = applet.packages
        val list = files.map { file ->
            FileUtils.listAllFiles(
                file,
                PackageArchiveFilter(
                    packages,
                    version,
                    fileMd5,
                    appId
                )
            )
        }.flatten()
        FinAppTrace.d(TAG, "getOldAppletArchiveFiles ${list.map { it.absolutePath }}")
        return list
    }

    // Accepts every archive except the ones belonging to the current version and md5
    private class PackageArchiveFilter(
        private val packages: List<Package>?,
        private val version: String,
        private val fileMd5: String,
        private val appId: String
    ) : FileFilter {
        /**
         * Matches by substring of the absolute path. With version "1.2", MD5 "ab12", appId "a1"
         * and no packages, ".../1.2/ab12/a1.zip" is rejected and so kept on disk, while
         * ".../1.1/ff00/a1.zip" is accepted as old. With packages, only the paths named after each
         * package are protected; the appId archive itself is then not protected. A null file is
         * accepted.
         */
        override fun accept(file: File?): Boolean {
            if (packages.isNullOrEmpty()) {
                if (file?.absolutePath?.contains("$version/$fileMd5/${appId}.zip") == true) {
                    return false
                }
            } else {
                packages.forEach { pkg ->
                    if (file?.absolutePath?.contains("$version/$fileMd5/${pkg.name}.zip") == true) {
                        return false
                    }
                }
            }
            return true
        }
    }

    /**
     * Reports a failed applet download to finRequestManager with its code and message. It also
     * passes a block that, given a request, reruns downloadAppletRequest with the same applet
     * details. Whether and when that block runs is up to the manager.
     */
    private fun enqueueApplet(
        errorCode: Int,
        errorMsg: String,
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        md5: String,
        gray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        finRequest: FinRequest<File>
    ) {
        finRequestManager.onRequestFailure(
            errorCode,
            errorMsg,
            finRequest
        ) { request ->
            downloadAppletRequest(
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                url,
                request
            )
        }
    }

    /**
     * Same as enqueueApplet for subpackages. The package and target filename are carried along, so
     * a rerun through downloadSubpackage writes to the same file name.
     */
    private fun enqueueSubpackage(
        errorCode: Int,
        errorMsg: String,
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        md5: String,
        gray: Boolean,
        frameworkVersion: String,
        groupId: String,
        package_: Package,
        url: String,
        filename: String,
        finRequest: FinRequest<File>
    ) {
        finRequestManager.onRequestFailure(
            errorCode,
            errorMsg,
            finRequest
        ) { request ->
            downloadSubpackage(
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                package_,
                url,
                filename,
                request
            )
        }
    }

    /**
     * Used for subpackages. It passes the same arguments to onRequestSuccess as
     * deliverDownloadedFile, including the fixed 10.
     */
    private fun deliverFile(finRequest: FinRequest<File>, file: File) {
        finRequestManager.onRequestSuccess(finRequest, file, 10)
    }

    /**
     * Used for whole applets, by both the asynchronous Runnable and the blocking downloadApplet.
     */
    private fun deliverDownloadedFile(finRequest: FinRequest<File>, file: File) {
        finRequestManager.onRequestSuccess(finRequest, file, 10)
    }

    /**
     * Called only on download failures. It reports them to eventRecorder with the store's API
     * server and the current time, but only when the type passed in is "release". Callers pass the
     * applet type as packageType, so failures for other types go unrecorded.
     */
    private fun recordDownloadEvent(
        packageId: String,
        appVersion: String,
        sequence: Int,
        packageType: String,
        gray: Boolean,
        frameworkVersion: String,
        organId: String,
        url: String,
        errorMsg: String
    ) {
        if (packageType != "release") {
            return
        }
        eventRecorder.onAccessException(
            packageId,
            appVersion,
            sequence,
            gray,
            frameworkVersion,
            organId,
            finStoreConfig.apiServer,
            url,
            errorMsg,
            System.currentTimeMillis()
        )
    }

    /**
     * Fails fast through the callback, without involving the manager, when the package URL is
     * blank (11002) or when neither filename nor name is set (11003).
     */
    private fun downloadPackage(
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        md5: String,
        gray: Boolean,
        frameworkVersion: String,
        groupId: String,
        pkg: Package,
        callback: FinCallback<File>
    ) {
        val url = pkg.fileUrl.orEmpty()
        if (url.isBlank()) {
            callback.onError(11002, "File url is blank")
            return
        }
        // A package filename wins. Otherwise the package name gets ".zip" appended, e.g. name
        // "sub1" with no filename gives "sub1.zip".
        var filename = pkg.filename
        if (filename.isNullOrBlank()) {
            filename = pkg.name
            if (filename.isNullOrBlank()) {
                callback.onError(11003, "Filename is blank")
                return
            }
            filename += ".zip"
        }

        // Uses the same headers as whole-applet downloads; organId carries the applet's groupId.
        val request = Request.Builder().apply {
            addCommonHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)
            header("organId", groupId)
            url(url)
        }.build()

        val finRequest = FinRequest(url, request, callback)
        // The block only starts the transfer. Success or failure reaches the callback later,
        // through the manager.
        finRequestManager.submitRequest(finRequest) {
            downloadSubpackage(
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                pkg,
                url,
                filename,
                finRequest
            )
        }
    }

    /**
     * Enqueues the call on OkHttp's dispatcher and returns at once. It is also the rerun target of
     * enqueueSubpackage, so it must work with whichever FinRequest the manager passes back.
     */
    private fun downloadSubpackage(
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        md5: String,
        gray: Boolean,
        frameworkVersion: String,
        groupId: String,
        pkg: Package,
        url: String,
        filename: String,
        finRequest: FinRequest<File>
    ) {
        FinAppTrace.d(TAG, "downloadSubpackage finRequest : $finRequest")

        logPackageDownload(appId, url)

        client.newCall(finRequest.request).enqueue(
            SubpackageDownloadCallback(
                appId = appId,
                url = url,
                appVersion = appVersion,
                sequence = sequence,
                appType = appType,
                md5 = md5,
                gray = gray,
                frameworkVersion = frameworkVersion,
                groupId = groupId,
                pkg = pkg,
                filename = filename,
                finRequest = finRequest
            )
        )
    }

    /**
     * Holds every download parameter so that each failure path can rebuild the same retry through
     * enqueueSubpackage. Codes used here: -3 for a transport failure, -6 for a non-200 response,
     * and, from the posted Runnable, -4 for no file and -5 for an MD5 mismatch.
     */
    private inner class SubpackageDownloadCallback(
        private val appId: String,
        private val url: String,
        private val appVersion: String,
        private val sequence: Int,
        private val appType: String,
        private val md5: String,
        private val gray: Boolean,
        private val frameworkVersion: String,
        private val groupId: String,
        private val pkg: Package,
        private val filename: String,
        private val finRequest: FinRequest<File>
    ) : Callback {
        /**
         * Handles transport failures such as timeouts. The error is logged, handed to the manager
         * with code -3 and, for release types, recorded as an access exception.
         */
        override fun onFailure(call: Call, e: IOException) {
            val errorMsg = e.message.orEmpty()
            logPackageDownloadResult(false, appId, url, null, errorMsg)
            enqueueSubpackage(
                -3,
                errorMsg,
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                pkg,
                url,
                filename,
                finRequest
            )
            recordDownloadEvent(
                appId,
                appVersion,
                sequence,
                appType,
                gray,
                frameworkVersion,
                groupId,
                url,
                errorMsg
            )
        }

        override fun onResponse(call: Call, response: Response) {
            val statusCode = response.code
            FinAppTrace.d(TAG, "statusCode : $statusCode")

            // Only status 200 counts as success. Any other code, including other 2xx values, goes
            // to the error branch.
            if (statusCode == 200) {
                // The subpackage lands in the same directory as the whole applet, keyed by the
                // applet's type, version and MD5 rather than by the package's own MD5.
                val archivePath = StorageUtil.getAppArchivePath(
                    application,
                    finStoreConfig.storeName,
                    appId,
                    appType,
                    appVersion,
                    md5
                )
                val archive = File(archivePath)
                // A failure to create the directory is only printed. A missing directory then
                // shows up as an IOException when the output stream is opened, which the catch
                // below handles.
                if (!archive.exists()) {
                    try {
                        archive.mkdirs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val zipPath = joinArchivePath(archivePath, filename)

                var input: InputStream? = null
                var output: FileOutputStream? = null
                var downloaded: File? = null
                try {
                    input = response.body!!.byteStream()
                    val target = File(zipPath)
                    // Rejects filenames that would land outside the archive directory, e.g.
                    // "../x.zip". Because downloaded is still null at this point, nothing is
                    // deleted, and the null file leads to code -4.
                    if (!isInsideDir(archive, target)) {
                        throw IOException("Subpackage filename is invalid: $filename")
                    }
                    downloaded = target
                    output = downloaded.outputStream()
                    // Copies in 4096-byte chunks until read returns -1. A zero-length read writes
                    // nothing and the loop continues.
                    val bytes = ByteArray(4096)
                    while (true) {
                        val length = input!!.read(bytes)
                        if (length < 0) {
                            break
                        } else {
                            output!!.write(bytes, 0, length)
                        }
                    }
                    output!!.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    logPackageDownloadResult(false, appId, url, downloaded?.name, e.localizedMessage)
                    downloaded?.delete()
                    downloaded = null
                } finally {
                    // Runs on both the success and the failure path, so both streams are always
                    // passed to closeSafely.
                    input.closeSafely(output)
                }

                // Verification and delivery move to the main thread. The package's own fileMd5 is
                // the expected value, and an empty one skips the check.
                mainHandler.post(
                    SubpackageDownloadRunnable(
                        downloaded,
                        pkg.fileMd5.orEmpty()
                    )
                )
            } else {
                // The error body is parsed for an error code and message. If it cannot be parsed,
                // error stays null and errorMsg is empty, but the failure is still reported with
                // -6.
                val responseError = response.body?.string().getResponseError()
                val error = responseError?.run {
                    ApiError(errcode, this.error)
                }
                val errorMsg = error?.getErrorMsg(application).orEmpty()
                logPackageDownloadResult(false, appId, url, null, errorMsg)
                enqueueSubpackage(
                    -6,
                    errorMsg,
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    md5,
                    gray,
                    frameworkVersion,
                    groupId,
                    pkg,
                    url,
                    filename,
                    finRequest
                )
                recordDownloadEvent(
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    gray,
                    frameworkVersion,
                    groupId,
                    url,
                    errorMsg
                )
            }
        }

        private inner class SubpackageDownloadRunnable(
            private val downloaded: File?,
            private val expectedMd5: String
        ) : Runnable {
            /**
             * Runs on the main thread. The null check comes before hashing, and the MD5 is
             * compared only when an expected value exists, so a package without fileMd5 is
             * delivered unchecked.
             */
            override fun run() {
                if (downloaded == null) {
                    enqueueSubpackage(
                        -4,
                        "Subpackage file is null",
                        appId,
                        appVersion,
                        sequence,
                        appType,
                        md5,
                        gray,
                        frameworkVersion,
                        groupId,
                        pkg,
                        url,
                        filename,
                        finRequest
                    )
                } else if (expectedMd5.isNotEmpty() && FileOps.md5(downloaded) != expectedMd5) {
                    // On a mismatch the file stays on disk. Only the result is logged, and the
                    // retry block is handed over with -5.
                    logPackageDownloadResult(false, appId, url, downloaded.name, "Subpackage file md5 check failed")
                    enqueueSubpackage(
                        -5,
                        "Subpackage file md5 check failed",
                        appId,
                        appVersion,
                        sequence,
                        appType,
                        md5,
                        gray,
                        frameworkVersion,
                        groupId,
                        pkg,
                        url,
                        filename,
                        finRequest
                    )
                } else {
                    logPackageDownloadResult(true, appId, url, downloaded.name, null)
                    deliverFile(finRequest, downloaded)
                }
            }
        }
    }

    /**
     * Asynchronous counterpart of downloadApplet and the rerun target of enqueueApplet. It logs
     * the start, enqueues the call and returns at once.
     */
    private fun downloadAppletRequest(
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        md5: String,
        gray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        finRequest: FinRequest<File>
    ) {
        FinAppTrace.d(TAG, "downloadApplet finRequest : $finRequest")

        logPackageDownload(appId, url)

        client.newCall(finRequest.request).enqueue(
            AppletDownloadCallback(
                appId = appId,
                url = url,
                appVersion = appVersion,
                sequence = sequence,
                appType = appType,
                md5 = md5,
                gray = gray,
                frameworkVersion = frameworkVersion,
                groupId = groupId,
                finRequest = finRequest
            )
        )
    }

    /**
     * Whole-applet version of the subpackage callback, with different codes: -2 for a transport
     * failure, -5 for a non-200 response, and, from the Runnable, -3 for no file and -4 for an MD5
     * mismatch. downloadApplet uses the same numbers, so the two must stay in step.
     */
    private inner class AppletDownloadCallback(
        private val appId: String,
        private val url: String,
        private val appVersion: String,
        private val sequence: Int,
        private val appType: String,
        private val md5: String,
        private val gray: Boolean,
        private val frameworkVersion: String,
        private val groupId: String,
        private val finRequest: FinRequest<File>
    ) : Callback {
        /**
         * The failure is logged, handed to the manager with -2, and recorded when the type is
         * release.
         */
        override fun onFailure(call: Call, e: IOException) {
            val errorMsg = e.message.orEmpty()
            logPackageDownloadResult(false, appId, url, null, errorMsg)
            enqueueApplet(
                -2,
                errorMsg,
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                url,
                finRequest
            )
            recordDownloadEvent(
                appId,
                appVersion,
                sequence,
                appType,
                gray,
                frameworkVersion,
                groupId,
                url,
                errorMsg
            )
        }

        override fun onResponse(call: Call, response: Response) {
            val statusCode = response.code
            FinAppTrace.d(TAG, "statusCode : $statusCode")

            if (statusCode == 200) {
                val archivePath = StorageUtil.getAppArchivePath(
                    application,
                    finStoreConfig.storeName,
                    appId,
                    appType,
                    appVersion,
                    md5
                )
                val archive = File(archivePath)
                if (!archive.exists()) {
                    try {
                        archive.mkdirs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The file inside the version directory is always appId.zip, the ending that
                // findInstalledApplet and PackageArchiveFilter test for. Unlike the subpackage
                // path, there is no isInsideDir check here.
                val zipPath = joinArchivePath(archivePath, archiveFileName(appId))

                var input: InputStream? = null
                var output: FileOutputStream? = null
                var downloaded: File? = null
                try {
                    input = response.body!!.byteStream()
                    downloaded = File(zipPath)
                    output = downloaded.outputStream()
                    val bytes = ByteArray(4096)
                    while (true) {
                        val length = input!!.read(bytes)
                        if (length < 0) {
                            break
                        } else {
                            output!!.write(bytes, 0, length)
                        }
                    }
                    output!!.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    logPackageDownloadResult(false, appId, url, downloaded?.name, e.localizedMessage)
                    downloaded?.delete()
                    downloaded = null
                } finally {
                    input.closeSafely(output)
                }

                // The MD5 check and delivery happen on the main thread, after the streams have
                // been closed.
                mainHandler.post(AppletDownloadRunnable(downloaded))
            } else {
                // An error body that cannot be parsed gives an empty message; the failure is still
                // reported with -5.
                val responseError = response.body?.string().getResponseError()
                val error = responseError?.run { ApiError(errcode, this.error) }
                val errorMsg = error?.getErrorMsg(application).orEmpty()
                logPackageDownloadResult(false, appId, url, null, errorMsg)
                enqueueApplet(
                    -5,
                    errorMsg,
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    md5,
                    gray,
                    frameworkVersion,
                    groupId,
                    url,
                    finRequest
                )
                recordDownloadEvent(
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    gray,
                    frameworkVersion,
                    groupId,
                    url,
                    errorMsg
                )
            }
        }

        private inner class AppletDownloadRunnable(private val downloaded: File?) : Runnable {
            /**
             * The applet MD5 serves both as a directory key and as the expected hash; when it is
             * empty the file is delivered unchecked. Messages come from string resources, so they
             * follow the app's locale.
             */
            override fun run() {
                if (downloaded == null) {
                    enqueueApplet(
                        -3,
                        application.getString(R.string.fin_applet_applet_file_null),
                        appId,
                        appVersion,
                        sequence,
                        appType,
                        md5,
                        gray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                } else if (md5.isNotEmpty() && FileOps.md5(downloaded) != md5) {
                    logPackageDownloadResult(false, appId, url, downloaded.name, application.getString(R.string.fin_applet_applet_md5_failed))
                    enqueueApplet(
                        -4,
                        application.getString(R.string.fin_applet_applet_md5_failed),
                        appId,
                        appVersion,
                        sequence,
                        appType,
                        md5,
                        gray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                } else {
                    logPackageDownloadResult(true, appId, url, downloaded.name, null)
                    deliverDownloadedFile(finRequest, downloaded)
                }
            }
        }
    }

    /**
     * Blocking version used by downloadAppletSync. It runs on the caller's thread and computes the
     * MD5 hash there too. Each failure goes to enqueueApplet with the same codes as the
     * asynchronous path and is also returned as an AppletResult carrying an ApiError. On success
     * the file is both delivered through the manager and returned.
     */
    private fun downloadApplet(
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        md5: String,
        gray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        finRequest: FinRequest<File>
    ): AppletResult<File, ApiError> {
        FinAppTrace.d(TAG, "downloadApplet finRequest : $finRequest")

        return try {
            logPackageDownload(appId, url)

            // execute() blocks until the response arrives or the client timeouts expire. Android
            // does not allow network access on the main thread, so this must run elsewhere.
            val response = client.newCall(finRequest.request).execute()
            // For a non-200 response, the parsed error, which may be null, is returned as is,
            // after the same -5 report the asynchronous callback makes.
            if (response.code != 200) {
                val responseError = response.body?.string().getResponseError()
                val error = responseError?.run { ApiError(errcode, this.error) }
                val errorMsg = error?.getErrorMsg(application).orEmpty()
                logPackageDownloadResult(false, appId, url, null, errorMsg)
                enqueueApplet(
                    -5,
                    errorMsg,
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    md5,
                    gray,
                    frameworkVersion,
                    groupId,
                    url,
                    finRequest
                )
                recordDownloadEvent(
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    gray,
                    frameworkVersion,
                    groupId,
                    url,
                    errorMsg
                )
                return AppletResult(
                    data = null,
                    error = error
                )
            } else {
                val archivePath = StorageUtil.getAppArchivePath(
                    application,
                    finStoreConfig.storeName,
                    appId,
                    appType,
                    appVersion,
                    md5
                )
                val archive = File(archivePath)
                if (!archive.exists()) {
                    try {
                        archive.mkdirs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val zipPath = joinArchivePath(archivePath, archiveFileName(appId))

                var input: InputStream? = null
                var output: FileOutputStream? = null
                var downloaded: File? = null
                try {
                    input = response.body!!.byteStream()
                    downloaded = File(zipPath)
                    output = downloaded.outputStream()
                    val bytes = ByteArray(4096)
                    while (true) {
                        val length = input!!.read(bytes)
                        if (length < 0) {
                            break
                        } else {
                            output!!.write(bytes, 0, length)
                        }
                    }
                    output!!.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    logPackageDownloadResult(false, appId, url, downloaded?.name, e.localizedMessage)
                    downloaded?.delete()
                    downloaded = null
                } finally {
                    input.closeSafely(output)
                }

                // Reached when copying failed and the partial file was removed; it is reported
                // with -3.
                if (downloaded == null) {
                    val finError = application.getString(R.string.fin_applet_applet_file_null)
                    enqueueApplet(
                        -3,
                        finError,
                        appId,
                        appVersion,
                        sequence,
                        appType,
                        md5,
                        gray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                    AppletResult(
                        data = null,
                        error = ApiError.withError(
                            application.getString(R.string.fin_applet_applet_file_null)
                        )
                    )
                } else if (md5.isNotEmpty()
                        && FileOps.md5(downloaded) != md5
                ) {
                    // MD5 mismatch: reported with -4, and the file is left in place.
                    logPackageDownloadResult(false, appId, url, downloaded.name, application.getString(R.string.fin_applet_applet_md5_failed))
                    val finError = application.getString(R.string.fin_applet_applet_md5_failed)
                    enqueueApplet(
                        -4,
                        finError,
                        appId,
                        appVersion,
                        sequence,
                        appType,
                        md5,
                        gray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                    AppletResult(
                        data = null,
                        error = ApiError.withError(
                            application.getString(R.string.fin_applet_applet_md5_failed)
                        )
                    )
                } else {
                    // Success is both delivered through the manager and returned to the caller.
                    logPackageDownloadResult(true, appId, url, downloaded.name, null)
                    deliverDownloadedFile(finRequest, downloaded)
                    AppletResult(
                        data = downloaded,
                        error = null
                    )
                }
            }
        } catch (t: Throwable) {
            // Catches every Throwable thrown in the try block, including a missing response body
            // and runtime errors, and treats it like a transport failure: code -2, an event
            // recorded for release types, and an error result returned.
            val errorMsg = t.message.orEmpty()
            logPackageDownloadResult(false, appId, url, null, errorMsg)
            enqueueApplet(
                -2,
                errorMsg,
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                url,
                finRequest
            )
            recordDownloadEvent(
                appId,
                appVersion,
                sequence,
                appType,
                gray,
                frameworkVersion,
                groupId,
                url,
                errorMsg
            )
            AppletResult(
                data = null,
                error = ApiError.withError(errorMsg)
            )
        }
    }

    /**
     * Deletes archives that findOldArchives does not recognise as the applet's current version.
     * When any required field is missing, the null list is passed to FileUtils.deleteFiles as is.
     */
    fun removeOldArchives(applet: FinApplet?) {
        val oldAppletArchiveFiles = findOldArchives(applet)
        FinAppTrace.d(TAG, "oldAppletArchiveFile : ${oldAppletArchiveFiles?.map { it.absolutePath }}")
        FileUtils.deleteFiles(oldAppletArchiveFiles)
    }

    /**
     * Entry point for whole-applet downloads. A blank URL is reported straight to the callback
     * with 11002 and never reaches the manager, while other missing text fields become empty
     * strings.
     */
    fun downloadAppletFile(
        finApplet: FinApplet,
        callback: FinCallback<File>
    ) {
        val url = finApplet.url.orEmpty()
        if (url.isBlank()) {
            callback.onError(11002, application.getString(R.string.fin_applet_applet_url_null))
            return
        }
        val appId = finApplet.id.orEmpty()
        val appVersion = finApplet.version.orEmpty()
        val sequence = orElse(finApplet.sequence, -1)
        val appType = finApplet.appletType.orEmpty()
        val md5 = finApplet.fileMd5.orEmpty()
        val gray = finApplet.inGrayRelease
        val frameworkVersion = finApplet.frameworkVersion.orEmpty()
        val groupId = finApplet.groupId.orEmpty()

        val request = Request.Builder().apply {
            addCommonHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)
            header("organId", groupId)
            url(url)
        }.build()

        val finRequest = FinRequest(url, request, callback)

        // The submitted block calls downloadAppletRequest, whose outcome reaches the callback
        // through finRequest.
        finRequestManager.submitRequest(finRequest) {
            downloadAppletRequest(
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                url,
                finRequest
            )
        }
    }

    /**
     * Subpackage download using the fields of a FinApplet. The URL and filename checks happen in
     * downloadPackage.
     */
    fun downloadSubpackageFile(finApplet: FinApplet, pack: Package, callback: FinCallback<File>) {
        val appId = finApplet.id.orEmpty()
        val appVersion = finApplet.version.orEmpty()
        val sequence = orElse(finApplet.sequence, -1)
        val appType = finApplet.appletType.orEmpty()
        val md5 = finApplet.fileMd5.orEmpty()
        val gray = finApplet.inGrayRelease
        val frameworkVersion = finApplet.frameworkVersion.orEmpty()
        val groupId = finApplet.groupId.orEmpty()

        downloadPackage(
            appId,
            appVersion,
            sequence,
            appType,
            md5,
            gray,
            frameworkVersion,
            groupId,
            pack,
            callback
        )
    }

    /**
     * Same as downloadSubpackageFile but reads the applet details from a FinAppInfo, so both paths
     * share downloadPackage.
     */
    fun downloadAppletPackage(finAppInfo: FinAppInfo, pack: Package, callback: FinCallback<File>) {
        val appId = finAppInfo.appId.orEmpty()
        val appVersion = finAppInfo.appVersion.orEmpty()
        val sequence = orElse(finAppInfo.sequence, -1)
        val appType = finAppInfo.appType.orEmpty()
        val md5 = finAppInfo.md5.orEmpty()
        val gray = finAppInfo.isGrayVersion
        val frameworkVersion = finAppInfo.frameworkVersion.orEmpty()
        val groupId = finAppInfo.groupId.orEmpty()

        downloadPackage(
            appId,
            appVersion,
            sequence,
            appType,
            md5,
            gray,
            frameworkVersion,
            groupId,
            pack,
            callback
        )
    }

    /**
     * Returns the stored applet only when its record looks usable. Without packages, the stored
     * path must exist, contain "appId/appType" and end in appId.zip; for appId "a1" and type
     * "release", ".../a1/release/1.0/ab12/a1.zip" passes if the file exists. With packages, only a
     * non-null frameworkVersion is required and no file is checked.
     */
    fun findInstalledApplet(appId: String?, appType: String?): FinApplet? {
        if (appId.isNullOrBlank()) {
            return null
        }

        if (appType.isNullOrBlank()) {
            return null
        }

        // If the store has no record for the id, the lookup ends with null.
        val existedApplet = appletDao.load(appId) ?: return null

        val packages = existedApplet.packages
        if (packages.isNullOrEmpty()) {
            val packagePath = existedApplet.path
            if (packagePath.isNullOrEmpty() ||
                existedApplet.frameworkVersion == null ||
                !packagePath.contains("$appId/$appType") ||
                !packagePath.endsWith("${appId}.zip") ||
                !File(packagePath).exists()
            ) {
                return null
            }
        } else {
            if (existedApplet.frameworkVersion == null) {
                return null
            }
        }

        return existedApplet
    }

    /**
     * Returns true only when findInstalledApplet finds an applet and the unzipped info for its
     * frameworkVersion and appId is missing or differs in version, type or MD5. If no applet is
     * found, it returns false.
     */
    fun isAppletUpdated(finAppInfo: FinAppInfo): Boolean {
        val appId = finAppInfo.appId
        val existedApplet = findInstalledApplet(appId, finAppInfo.appType)
        return if (existedApplet != null) {
            val appUnzippedInfo = StorageUtil.getUnzippedInfo(
                application,
                finStoreConfig.storeName,
                existedApplet.frameworkVersion.orEmpty(),
                appId
            )
            appUnzippedInfo == null ||
                    appUnzippedInfo.appVersion != existedApplet.version ||
                    appUnzippedInfo.appType != existedApplet.appletType ||
                    appUnzippedInfo.appMd5 != existedApplet.fileMd5
        } else {
            false
        }
    }

    /**
     * Blocking entry point. A blank URL returns an error result at once; otherwise the FinRequest
     * carries no callback, and the result is read from the block run by submitRequest.
     */
    fun downloadAppletSync(finApplet: FinApplet): AppletResult<File, ApiError> {
        val url = finApplet.url.orEmpty()
        if (url.isBlank()) {
            return AppletResult(
                data = null,
                error = ApiError.withError(
                    application.getString(R.string.fin_applet_applet_url_null)
                )
            )
        }

        val appId = finApplet.id.orEmpty()
        val appVersion = finApplet.version.orEmpty()
        val sequence = orElse(finApplet.sequence, -1)
        val appType = finApplet.appletType.orEmpty()
        val md5 = finApplet.fileMd5.orEmpty()
        val gray = finApplet.inGrayRelease
        val frameworkVersion = finApplet.frameworkVersion.orEmpty()
        val groupId = finApplet.groupId.orEmpty()

        val request = Request.Builder().apply {
            addCommonHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)
            header("organId", groupId)
            url(url)
        }.build()

        val finRequest = FinRequest<File>(url, request)

        // Set inside the submitted block. If the manager has not run the block by the time
        // submitRequest returns, it is still null and the file-null error below is returned.
        var result: AppletResult<File, ApiError>? = null

        finRequestManager.submitRequest(finRequest) {
            result = downloadApplet(
                appId,
                appVersion,
                sequence,
                appType,
                md5,
                gray,
                frameworkVersion,
                groupId,
                url,
                finRequest
            )
        }

        return result ?: AppletResult(
            data = null,
            error = ApiError.withError(
                application.getString(R.string.fin_applet_applet_file_null)
            )
        )
    }

    /**
     * Accepts a directory entry only when its name equals the applet type exactly, e.g. type
     * "release" keeps "release" but not "release1".
     */
    private class FileNameFilter(
        private val appletType: String
    ) : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            return appletType == name
        }
    }

    companion object {
        /**
         * Log tag passed to FinAppTrace.
         */
        private const val TAG = "FinAppDownloader"
    }
}

/*
 * Fetches the latest framework metadata from the store server, downloads its zip archive when no
 * matching local copy exists or its MD5 differs, and extracts it into a version-specific
 * directory. getFrameworkInfo flattens a FinApplet into plain fields for fetchFrameworkInfo, which
 * makes a blocking plain or encrypted request and hands the result to a local handler that decides
 * whether downloadFrameworkSync, downloadFramework and unzipFramework run. Downloads share one
 * lazily built OkHttpClient and one FinRequestManager, which is told of each success and each
 * failure, and each failure comes with a lambda that repeats the download. Every step blocks the
 * calling thread. Failures come back as an AppletResult carrying an ApiError, and for release
 * applets recordEvent also reports them.
 */
package com.syvonix.lib.applet.framework

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import okhttp3.OkHttpClient
import okhttp3.Request
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.main.loader.AppletResult
import com.syvonix.lib.applet.modules.common.getEventRecorder
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.store.api.getEncryptedStoreApi
import com.syvonix.lib.applet.store.api.getStoreApi
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.request.dedup.FinRequest
import com.syvonix.lib.applet.request.dedup.FinRequestManager
import com.syvonix.lib.applet.file.addCommonHeaders
import com.syvonix.lib.applet.file.addHttpLoggingInterceptor
import com.syvonix.lib.applet.file.sslSocketCompat
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.IoUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipCallback
import com.syvonix.lib.applet.utils.ZipUtil
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.xlog.logPackageDownload
import com.syvonix.xlog.logPackageDownloadResult
import com.syvonix.xlog.logRequest
import com.syvonix.xlog.logResponse
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The application supplies string resources and storage paths, and both configs are read on every
 * call. The optional listener receives named progress events, each sent with the caller's
 * trackEvents flag.
 */
class FrameworkManager2(
        private val application: Application,
        private val finAppConfig: FinAppConfig,
        private val finStoreConfig: FinStoreConfig,
        private val listener: AppletEventCallback?
) {
    /**
     * Built on the first download only. Connect, read and write timeouts are each 100 seconds, and
     * the config's debug flag is passed to the logging interceptor.
     */
    private val client: OkHttpClient by lazy {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)

        builder.addHttpLoggingInterceptor(finAppConfig.isDebugMode)
        builder.sslSocketCompat()

        builder.build() }

    /**
     * Shared by every download this instance starts: requests are submitted through it, and
     * success and failure reports go back to it.
     */
    private val finRequestManager by lazy { FinRequestManager<File>() }

    /**
     * Null id, version, type, group or framework version become empty strings, so a null group id
     * is sent as an empty group. The info is returned only after it validates and the archive is
     * either already present with a matching MD5 or freshly downloaded and extracted.
     */
    @SuppressLint("CheckResult")
    fun getFrameworkInfo(finApplet: FinApplet, trackEvents: Boolean): AppletResult<FrameworkInfo, ApiError> {
        val appletId: String = finApplet.getId() ?: ""
        val appletVersion: String = finApplet.getVersion() ?: ""
        val sequence: Int = finApplet.getSequence()
        val appletType: String = finApplet.getAppletType() ?: ""
        val inGrayRelease: Boolean = finApplet.getInGrayRelease()
        val groupId: String = finApplet.getGroupId() ?: ""

        val frameworkVersion: String = finApplet.getFrameworkVersion() ?: ""
        return fetchFrameworkInfo(appletId, appletVersion, sequence, appletType, inGrayRelease, groupId, frameworkVersion, trackEvents)
    }

    /**
     * The uuid, plain-versus-encrypted choice and all error reporting live here, and the local
     * handler below does the download and extraction. Any Throwable from either part ends in the
     * catch block, so callers get a result rather than an exception.
     */
    private fun fetchFrameworkInfo(appletId: String,
                                   appletVersion: String,
                                   sequence: Int,
                                   appletType: String,
                                   inGrayRelease: Boolean,
                                   groupId: String,
                                   frameworkVersion: String,
                                   trackEvents: Boolean): AppletResult<FrameworkInfo, ApiError> {

        // Checks run in order: blank version, then blank download URL, then needsDownload. When no
        // download is needed the info is returned as it is and nothing is extracted again.
        fun handleFrameworkInfo(frameworkInfo: FrameworkInfo?): AppletResult<FrameworkInfo, ApiError> {
            val version: String? = frameworkInfo?.version
            if (version.isNullOrBlank()) {
                return AppletResult(
                        null,
                    ApiError("", application.getString(R.string.fin_applet_framework_version_invalid))
                )
            }

            // The !! cannot fail at this point, because a null frameworkInfo gives a null version,
            // which already returned above.
            val downUrl: String = frameworkInfo!!.downUrl
            if (downUrl.isBlank()) {
                return AppletResult(
                        null,
                    ApiError("", application.getString(R.string.fin_applet_framework_link_invalid))
                )
            }

            if (needsDownload(version, frameworkInfo.downMd5)) {
                var httpUrl = ""
                // A relative link is joined to apiServer by plain concatenation with no separator
                // added, for example "a/" plus "b.zip" gives "a/b.zip".
                if (!URLUtil.isNetworkUrl(downUrl)) {
                    httpUrl = finStoreConfig.apiServer + downUrl
                } else {
                    httpUrl = downUrl
                }
                val storePath = StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
                listener?.onEvent("download_framework_start", trackEvents)
                // The framework's own sequence goes into the archive file name. The applet's
                // sequence, type and gray-release flag only feed error events.
                val result = downloadFrameworkSync(httpUrl, frameworkInfo.downMd5, version, frameworkInfo.sequence, storePath,
                        appletId, appletVersion, sequence, appletType, inGrayRelease, groupId)
                if (result.isFailure()) {
                    // 下载失败
                    return AppletResult(null, result.error)
                }

                val frameworkFile = result.value
                // packageSize is the downloaded file's length in bytes, or null when the result
                // carried no file.
                listener?.onEvent("download_framework_done", trackEvents, mapOf("packageSize" to frameworkFile?.length()))
                listener?.onEvent("unzip_framework_start", trackEvents)
                // 下载完成，执行解压
                var unzipResult = unzipFramework(frameworkInfo)
                if (unzipResult) {
                    listener?.onEvent("unzip_framework_done", trackEvents, mapOf("packageSize" to frameworkFile?.length()))
                    return AppletResult(frameworkInfo, null)
                } else {
                    return AppletResult(
                        null,
                        ApiError("", application.getString(R.string.fin_applet_framework_unzip_failed))
                    )
                }
            } else {
                return AppletResult(frameworkInfo, null)
            }
        }

        // A fresh id per call, used only by the encrypted branch: the decrypted reply must echo
        // it, tying the response to this request.
        val uuid: String = UUID.randomUUID().toString()
        listener?.onEvent("get_framework_info_start", trackEvents)
        try {
            // Both branches log the call, execute it synchronously and report failures through
            // recordEvent with the fixed runtime/latest-basic-pack path appended to apiServer.
            if (!finStoreConfig.encryptServerData) {
                val call = getStoreApi().getLatestFrameworkInfo(
                    getGSon().toJson(finStoreConfig),
                    "",
                    groupId,
                    sdkVer = "2.39.5"
                )
                call.logRequest(appletId)
                val response = call.execute()
                response.logResponse(appletId, call.request().url.toString())

                // The error body is parsed as an ApiError, and the HTTP status is attached to it
                // before it is reported and returned.
                if (!response.isSuccessful()) {
                    val e: ApiError = getGSon().fromJson(response.errorBody()?.string(), ApiError::class.java)
                    e.httpStatusCode = response.code()
                    recordEvent(appletId, appletVersion, sequence, appletType, inGrayRelease, frameworkVersion, groupId, finStoreConfig.apiServer + "runtime/latest-basic-pack", e.getErrorMsg(application))
                    return AppletResult(null, e)
                }
                val body = response.body()
                val frameworkInfo: FrameworkInfo? = body?.data
                // get_framework_info_done fires only when the body holds data. A missing body or
                // missing data yields the framework-info-failed error instead.
                return frameworkInfo?.let {
                    listener?.onEvent("get_framework_info_done", trackEvents)
                    handleFrameworkInfo(frameworkInfo)
                } ?: AppletResult(
                    null,
                    ApiError("", application.getString(R.string.fin_applet_framework_info_failed))
                )
            } else {
                val call = getEncryptedStoreApi().getLatestFrameworkInfoV2(
                    getGSon().toJson(finStoreConfig),
                    "",
                    groupId,
                    sdkVer = "2.39.5",
                    uuid = uuid
                )
                call.logRequest(appletId)
                val response = call.execute()
                response.logResponse(appletId, call.request().url.toString())

                val body = response.body()
                // Unlike the plain branch, a successful status with a null body is also handled as
                // a server error here.
                return if (!response.isSuccessful || body == null) {
                    val e: ApiError = getGSon().fromJson(response.errorBody()?.string(), ApiError::class.java)
                    e.httpStatusCode = response.code()
                    val bizUrl: String = finStoreConfig.apiServer + "runtime/latest-basic-pack"
                    recordEvent(appletId, appletVersion, sequence, appletType, inGrayRelease, frameworkVersion, groupId, bizUrl, e.getErrorMsg(application))
                    AppletResult(null, e)
                } else {
                    listener?.onEvent("get_framework_info_done", trackEvents)
                    // 返回的是加密的，需要解密
                    val decryptInfo = body.data?.decryptInfo(finStoreConfig.sdkSecret, FrameworkInfo::class.java)
                    // 校验uuid
                    if (decryptInfo != null && decryptInfo.uuid == uuid) {
                        // Only runs when decryption produced a result and its uuid matches this
                        // call's. A null result or a mismatched uuid both give the decrypt-failure
                        // error.
                        handleFrameworkInfo(decryptInfo.data)
                    } else {
                        AppletResult(null, ApiError("", application.getString(R.string.fin_applet_data_decrypt_failure)))
                    }
                }
            }
        } catch (e: Throwable) {
            // Network errors, parse errors and any exception from download or extraction all end
            // here. The localized message fills both ApiError fields, and the raw message is
            // recorded.
            val bizUrl: String = finStoreConfig.apiServer + "runtime/latest-basic-pack"
            recordEvent(appletId, appletVersion, sequence, appletType, inGrayRelease, frameworkVersion, groupId, bizUrl, e.message?: "")
            return AppletResult(
                null,
                ApiError(e.localizedMessage ?: "", e.localizedMessage ?: "")
            )
        }
    }

    /**
     * Builds the GET request with the common store headers plus organId and submits it through the
     * request manager. The result comes only from the block, so if submitRequest returns before
     * running it, result is still null and the fallback error is returned.
     */
    private fun downloadFrameworkSync(
        url: String,
        md5: String,
        version: String,
        sequence: Int,
        storePath: String,
        appletId: String,
        appletVersion: String,
        appletSequence: Int,
        appletType: String,
        inGrayRelease: Boolean,
        groupId: String
    ): AppletResult<File, ApiError> {
        FinAppTrace.d("FrameworkManagerSync", "downloadFrameworkSync")
        if (url.isBlank()) {
            return AppletResult(null, ApiError("",application.getString(R.string.fin_applet_framework_link_invalid)))
        }

        val httpRequestBuilder = Request.Builder()

        httpRequestBuilder.addCommonHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)

        httpRequestBuilder
            .header("organId", groupId)
            .url(url)

        val finRequest = FinRequest<File>(url, httpRequestBuilder.build())
        var result:  AppletResult<File, ApiError>? = null
        finRequestManager.submitRequest(finRequest) {
            result = downloadFramework(url, md5, version, sequence, storePath, appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId, finRequest)
        }
        // Fallback used when the block never assigned a result.
        return result ?: AppletResult(null, ApiError("Null file of downloadFrameworkSync", ""))
    }

    /**
     * Streams the response into a named archive, verifies its MD5 and reports the outcome to the
     * request manager. Failure codes passed to handleRequestError are -5 for a non-200 status, -4
     * for an MD5 mismatch, -3 for a failed write and -6 for any exception.
     */
    private fun downloadFramework(url: String, md5: String, version: String, sequence: Int, storePath: String,
                                  appletId: String, appletVersion: String, appletSequence: Int, appletType: String, inGrayRelease: Boolean,
                                  groupId: String,
                                  finRequest: FinRequest<File>
    ): AppletResult<File, ApiError> {
        try {
            logPackageDownload(appletId, url)

            val response = client.newCall(finRequest.request).execute()

            // Only exactly 200 counts as success, so another 2xx such as 206 takes this failure
            // path.
            if (response.code != 200) {
                val responseBody = response.message ?: ""
                logPackageDownloadResult(false, appletId, url, null, responseBody)
                FinAppTrace.d("FrameworkManagerSync", responseBody)
                // Passing the failure to the manager also hands it a lambda that reruns this whole
                // method for the same request.
                handleRequestError(
                    httpCode = -5,
                    message = "基础库下载失败，$responseBody", url, md5, version, sequence, storePath,
                    appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId, finRequest
                )
                recordEvent(appletId, appletVersion, appletSequence, appletType, inGrayRelease, version, groupId, url, responseBody)
                return AppletResult(null,getGSon().fromJson(responseBody, ApiError::class.java).apply { this.httpStatusCode = response.code })
            }

            // Makes sure the archives directory exists before the file is opened inside it.
            val file = File(StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName))
            if (!file.exists()) {
                try {
                    file.mkdirs()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // For example version "1.2.3" with sequence 5 gives "framework-1.2.3-5.zip", and
            // sequence -1 is clamped to give "framework-1.2.3-0.zip".
            val name = getFrameworkArchiveName(version, sequence)
            val newFileName = buildArchivePath(storePath, name)
            var byteArrayInputStream: InputStream? = null
            var fos: FileOutputStream? = null
            var receivedFile: File? = null
            // Copies the body in 4096-byte chunks. An IOException deletes the partly written file
            // and yields null, which leads to the -3 path below.
            val frameworkFile = try {
                val body = response.body!!
                byteArrayInputStream = body.byteStream()
                receivedFile = File(newFileName)
                fos = FileOutputStream(receivedFile)
                var len: Int
                val fileBytes = ByteArray(4096)
                // read returns -1 only at end of stream, so a zero-byte read just writes nothing
                // and the loop goes on.
                while (byteArrayInputStream.read(fileBytes).also { len = it } >= 0) {
                    fos.write(fileBytes, 0, len)
                }
                fos.flush()
                receivedFile
            } catch (e: IOException) {
                e.printStackTrace()
                logPackageDownloadResult(false, appletId, url, receivedFile?.name, e.localizedMessage)
                receivedFile?.delete()
                null
            } finally {
                // Closes both streams whether or not the copy succeeded.
                IoUtil.closeQuietly(byteArrayInputStream, fos)
            }
            if (frameworkFile != null) {
                // The check is skipped when the server sent an empty MD5. Otherwise the file's
                // digest must equal it exactly.
                if (md5.isNotEmpty() && FileOps.md5(frameworkFile) != md5) {
                    logPackageDownloadResult(false, appletId, url, frameworkFile.name, application.getString(R.string.fin_applet_framework_md5_failed))
                    handleRequestError(
                        httpCode = -4,
                        message = application.getString(R.string.fin_applet_framework_md5_failed), url, md5, version, sequence, storePath,
                        appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId, finRequest
                    )
                    return AppletResult(null, ApiError("",  application.getString(R.string.fin_applet_framework_md5_failed)))
                }
                logPackageDownloadResult(true, appletId, url, frameworkFile.name, null)
                // Success is reported to the request manager with the file and the value 10.
                cacheDownloadedFile(finRequest, frameworkFile)
                return AppletResult(frameworkFile, null)
            } else {
                val message = application.getString(R.string.fin_applet_framework_file_not_exist)
                handleRequestError(
                    httpCode = -3,
                    message = message, url, md5, version, sequence, storePath,
                    appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId, finRequest
                )
                return AppletResult(null, ApiError("", message))
            }
        } catch (e: Exception) {
            // Catches what the inner block does not, such as connection errors or a null body from
            // the !! above. The caller gets the generic network-exception message.
            e.printStackTrace()
            val errorMsg = e.localizedMessage
            logPackageDownloadResult(false, appletId, url, null, errorMsg)

            FinAppTrace.d("FrameworkManagerSync", errorMsg)
            handleRequestError(
                httpCode = -6,
                message = "基础库下载失败，$errorMsg", url, md5, version, sequence, storePath,
                appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId, finRequest
            )
            return AppletResult(
                    null,
                    ApiError.withError(application.getString(R.string.fin_applet_launch_title_net_exception))
            )
        }
    }

    /**
     * Forwards the code and message to the request manager, turning a null message into an empty
     * string. The lambda reruns downloadFramework with the FinRequest the manager passes back as
     * it.
     */
    private fun handleRequestError(
        httpCode: Int,
        message: String?,
        url: String,
        md5: String,
        version: String,
        sequence: Int,
        storePath: String,
        appletId: String,
        appletVersion: String,
        appletSequence: Int,
        appletType: String,
        inGrayRelease: Boolean,
        groupId: String,
        finRequest: FinRequest<File>) {
        finRequestManager.onRequestFailure(httpCode, message.orEmpty(), finRequest) {
            downloadFramework(url, md5, version, sequence, storePath, appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId, it)
        }
    }

    /**
     * Reports the finished file to the request manager as the result of this request.
     */
    private fun cacheDownloadedFile(finRequest: FinRequest<File>, frameworkFile: File) {
        finRequestManager.onRequestSuccess(finRequest, frameworkFile, 10)
    }

    /**
     * Events go out only when appletType is exactly "release" and are dropped for any other type.
     * The timestamp is taken at the moment of the call.
     */
    private fun recordEvent(
            appletId: String,
            appletVersion: String,
            sequence: Int,
            appletType: String,
            inGrayRelease: Boolean,
            frameworkVersion: String,
            groupId: String,
            url: String,
            errorMsg: String
    ) {
        if (appletType == "release") {
            val apiServer = finStoreConfig.apiServer
            getEventRecorder().onAccessException(
                appletId,
                appletVersion,
                sequence,
                inGrayRelease,
                frameworkVersion,
                groupId,
                apiServer,
                url,
                errorMsg,
                System.currentTimeMillis()
            )
        }

    }

    /**
     * FrameworkUnzipper forwards the zip utility's success and failure to this callback when one
     * is given.
     */
    interface DownloadCallback {
        fun onSuccess()

        fun onFailure()
    }

    /**
     * Extracts one archive from the archives directory into the directory for
     * frameworkInfo.version. Both paths are fixed when it is constructed.
     */
    private class FrameworkUnzipper(
        context: Context,
        finStoreConfig: FinStoreConfig,
        private val frameworkInfo: FrameworkInfo,
        private val callback: DownloadCallback? = null
    ) {

        /**
         * Destination directory for the extracted files, specific to the framework version.
         */
        private val archivePath = StorageUtil.getFrameworkDir(context, finStoreConfig.storeName, frameworkInfo.version).absolutePath
        /**
         * Source directory where downloaded archives are saved.
         */
        private val storePath = StorageUtil.getFrameworkArchivesPath(context, finStoreConfig.storeName)

        fun unzip(): Boolean {
            val file = File(storePath)
            // listFiles can return null, and a missing or empty directory leads to false below.
            val files = if (file.exists()) file.listFiles() else null

            // Chosen in order: the first file when the version is blank, otherwise the exact
            // versioned name with the sequence clamped at 0, then any name isFrameworkFile
            // accepts, then the first file. For version "2.0", sequence 3 and files
            // framework-1.9-1.zip and framework-2.0-2.zip, no framework-2.0-3.zip exists, so
            // framework-2.0-2.zip is chosen.
            val source = files?.let {
                if (it.isNotEmpty()) {
                    if (frameworkInfo.version.isBlank()) {
                        it[0]
                    } else {
                        it.find { file -> file.name == "framework-${frameworkInfo.version}-${Math.max(frameworkInfo.sequence, 0)}.zip" }
                            ?: it.find { file -> isFrameworkFile(file.name, frameworkInfo.version) } ?: it[0]
                    }
                } else {
                    null
                }
            }

            if (source == null) {
                return false
            }

            FinAppTrace.d("FrameworkManagerSync", "unzip start")
            var unzipFailed = false
            return try {
                // The third argument is a digest of "miniprogram" plus the version, so it changes
                // with each framework version. The fourth argument is null.
                ZipUtil.unzip(
                    source.absolutePath,
                    archivePath,
                    CacheKeyUtil.digest("miniprogram" + frameworkInfo.version),
                    null,
                    object : ZipCallback {
                        override fun onSuccess() {
                            FinAppTrace.d("FrameworkManagerSync", "onSuccess")
                            callback?.onSuccess()
                        }

                        override fun onFailure(message: String?) {
                            FinAppTrace.d("FrameworkManagerSync", "onFailure : $message")
                            unzipFailed = true
                            callback?.onFailure()
                        }

                        override fun onStarted() {
                            FinAppTrace.d("FrameworkManagerSync", "onStarted")
                        }
                    }
                )
                // true means ZipUtil.unzip returned without throwing and reported no failure. The
                // unzip outcome also reaches the callback, which is null when built from unzipFramework.
                !unzipFailed
            } catch (e: Throwable) {
                // Any Throwable from the unzip counts as failure, and the callback is not told.
                false
            }
        }
    }

    /**
     * A null sequence drops the suffix, so ("1.0", null) gives "framework-1.0.zip". Callers in
     * this class always pass a sequence.
     */
    fun getFrameworkArchiveName(version: String, sequence: Int?): String {
        return if (sequence == null) {
            "framework-$version.zip"
        } else {
            "framework-$version-${Math.max(sequence, 0)}.zip"
        }
    }

    /**
     * Joins with a single slash and nothing else, so a storePath ending in "/" gives a doubled
     * slash.
     */
    fun buildArchivePath(storePath: String, name: String): String {
        return "$storePath/$name"
    }

    /**
     * The unzipper gets no callback, so the returned Boolean is the only signal of the outcome.
     */
    fun unzipFramework(frameworkInfo: FrameworkInfo): Boolean {
        return FrameworkUnzipper(application, finStoreConfig, frameworkInfo).unzip()
    }

    /**
     * Only the first stored file that isFrameworkFile accepts for this version is checked:
     * matching MD5 means no download. A missing directory, an empty one or no matching file all
     * return true. For example a stored framework-1.0-2.zip whose digest equals downMd5 makes
     * version "1.0" return false.
     */
    fun needsDownload(version: String, downMd5: String): Boolean {
        val storePath = StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
        val pathFile = File(storePath)
        val files = pathFile.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (f in files) {
                if (isFrameworkFile(f.name, version)) {
                    return FileOps.md5(f) != downMd5
                }
            }
        }
        return true
    }

    /**
     * 兼容 framework-$version.zip、framework-$version-$sequence.zip 两种命名格式
     */
    private companion object {
        /**
         * The second test drops the text after the last hyphen, so "framework-1.0-3.zip" becomes
         * "framework-1.0" and matches version "1.0". A name with no hyphen is compared whole.
         */
        fun isFrameworkFile(fileName: String, version: String): Boolean {
            return fileName == "framework-$version.zip" || fileName.substringBeforeLast("-") == "framework-$version"
        }
    }
}

/*
 * Fetches the latest base framework description from the store server, downloads the framework
 * archive when no matching local copy exists or its MD5 differs, and unpacks it into a per-version
 * framework directory. getFramework is the public entry point, and the rest runs in this order:
 * fetchFrameworkInfo queries the plain or encrypted store API, checkFrameworkUpdate scans the
 * archives folder, requestDownload submits a FinRequest to the shared FinRequestManager,
 * downloadArchive streams and verifies the body, and unzipFramework extracts it on the AsyncTask
 * pool. Download errors go back to the request manager, which may hand a follow-up request to
 * downloadArchive. Release applets also report network errors to eventRecorder, and milestones go
 * to the optional tracker.
 */
package com.syvonix.lib.applet.framework

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.file.addCommonHeaders
import com.syvonix.lib.applet.file.addHttpLoggingInterceptor
import com.syvonix.lib.applet.file.runAsync
import com.syvonix.lib.applet.file.sslSocketCompat
import com.syvonix.lib.applet.db.entity.FinApplet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.store.api.getEncryptedStoreApi
import com.syvonix.lib.applet.store.api.getStoreApi
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.request.dedup.FinRequest
import com.syvonix.lib.applet.request.dedup.FinRequestManager
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.IoUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipCallback
import com.syvonix.lib.applet.utils.ZipUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Each tracker call is null-checked, so a manager built without a tracker still downloads and
 * unpacks, but reports no milestones.
 */
class FrameworkManager(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig,
    private val tracker: AppletEventCallback? = null
) {

    /**
     * Only the version part of the name is compared. Example for version "1.2.3":
     * "framework-1.2.3.zip" matches by the first test, and "framework-1.2.3-7.zip" matches because
     * substringBeforeLast("-") leaves "framework-1.2.3".
     */
    private object FrameworkNameMatcher {
        // Matches both "framework-<version>.zip" and "framework-<version>-<sequence>.zip"
        fun matches(fileName: String, frameworkVersion: String): Boolean {
            // The second test drops everything after the last dash, so the suffix is not checked
            // to be a number or to end in ".zip".
            return fileName == "framework-$frameworkVersion.zip"
                    || fileName.substringBeforeLast("-") == "framework-$frameworkVersion"
        }
    }

    /**
     * Built lazily on the first archive download, so fetching framework info alone never creates
     * it. Connect, read and write each time out after 100 seconds, and request logging follows
     * finAppConfig.isDebugMode.
     */
    private val client by lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(100, TimeUnit.SECONDS)
            readTimeout(100, TimeUnit.SECONDS)
            writeTimeout(100, TimeUnit.SECONDS)
            addHttpLoggingInterceptor(finAppConfig.isDebugMode)
            sslSocketCompat()
        }.build()
    }

    /**
     * One manager serves every download of this instance. This code uses only submitRequest,
     * onRequestSuccess and onRequestFailure, and the manager decides when the supplied lambdas
     * run.
     */
    private val finRequestManager: FinRequestManager<File> by lazy {
        FinRequestManager<File>()
    }

    /**
     * Runs only on a failed download attempt. It reports the error code and cause for finRequest
     * to the manager, and if the manager calls back with a next request, it restarts
     * downloadArchive with the same archive and applet parameters. Whether another attempt happens
     * is decided entirely by FinRequestManager.
     */
    private fun startDownload(
        errorCode: Int,
        errorCause: String,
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
        finRequest: FinRequest<File>
    ) {
        finRequestManager.onRequestFailure(errorCode, errorCause, finRequest) { nextFinRequest ->
            downloadArchive(
                url,
                md5,
                version,
                sequence,
                storePath,
                appletId,
                appletVersion,
                appletSequence,
                appletType,
                inGrayRelease,
                groupId,
                nextFinRequest
            )
        }
    }

    /**
     * Completes the request with the downloaded file. The constant 10L is passed through to
     * onRequestSuccess unchanged.
     */
    private fun deliverFile(finRequest: FinRequest<File>, file: File) {
        finRequestManager.onRequestSuccess(finRequest, file, 10L)
    }

    /**
     * Comparing canonical paths resolves "." and ".." segments and symbolic links before the
     * prefix test. Example: base "/data/archives" and target "/data/archives/../x.zip"
     * canonicalise to "/data/x.zip", which fails the test.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        // The trailing separator stops a sibling such as "/data/archives2/x.zip" from passing as
        // inside "/data/archives". A base already ending in the separator, such as "/", is used as
        // it is.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    /**
     * Only applets whose appletType is exactly "release" are reported. The event carries the
     * store's apiServer and the current wall-clock time in milliseconds.
     */
    private fun recordEvent(
        appletId: String,
        appletVersion: String,
        appletSequence: Int,
        appletType: String,
        inGrayRelease: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        message: String
    ) {
        if (appletType != "release") {
            return
        }
        eventRecorder.onAccessException(
            appletId, appletVersion, appletSequence, inGrayRelease, frameworkVersion, groupId,
            finStoreConfig.apiServer, url, message, System.currentTimeMillis()
        )
    }

    /**
     * Both store branches feed successBlock on a successful response, and each error path calls
     * failure once with a generic message. The detailed server or network text goes only to the
     * log and to recordEvent.
     */
    @SuppressLint("CheckResult")
    private fun fetchFrameworkInfo(
        appletId: String,
        appletVersion: String,
        appletSequence: Int,
        appletType: String,
        inGrayRelease: Boolean,
        groupId: String,
        frameworkVersion: String,
        preload: Boolean,
        success: (FrameworkInfo) -> Unit,
        failure: (String) -> Unit
    ) {
        // Validation order: a null info or a blank version fails first, then a blank download link
        // fails. Only after both pass does the local archive check decide between downloading and
        // returning the server info as it is.
        val successBlock: (frameworkInfo: FrameworkInfo?) -> Unit = { frameworkInfo ->
            val version = frameworkInfo?.version
            if (version.isNullOrBlank()) {
                failure.invoke(application.getString(R.string.fin_applet_framework_version_invalid))
            } else {
                // frameworkInfo cannot be null here, because a null info gives a null version and
                // takes the branch above.
                val urlOrUUID = frameworkInfo!!.downUrl
                if (urlOrUUID.isBlank()) {
                    failure.invoke(application.getString(R.string.fin_applet_framework_link_invalid))
                } else {
                    // The callback runs from inside checkFrameworkUpdate's runAsync block, so
                    // everything below starts from that block.
                    checkFrameworkUpdate(version, frameworkInfo.downMd5) {
                        if (it) {
                            // 有可更新的基础框架才去下载，否则沿用已有的
                            var url = urlOrUUID
                            if (!URLUtil.isNetworkUrl(url)) {
                                // A link that is not a network URL is resolved against the store's API server.
                                url = finStoreConfig.apiServer + url
                            }

                            // This is the same archives directory that checkFrameworkUpdate scans
                            // and FrameworkUnzipTask reads from. The archive must be written here
                            // for the unzip step to find it.
                            val storePath = StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)

                            tracker?.let { trace ->
                                trace.onEvent("download_framework_start", preload)
                            }

                            // Download, then unzip, then success. success is called only after
                            // extraction reports success, and any step's failure ends the chain
                            // with a single failure call.
                            requestDownload(
                                url,
                                frameworkInfo.downMd5,
                                version,
                                frameworkInfo.sequence,
                                storePath,
                                appletId,
                                appletVersion,
                                appletSequence,
                                appletType,
                                inGrayRelease,
                                groupId,
                                object : FinCallback<File> {
                                    override fun onError(code: Int, error: String) {
                                        FinAppTrace.e(
                                            "FrameworkManager",
                                            "downloadFramework : $code, $error"
                                        )
                                        // The error text from the request manager or the blank-URL
                                        // check is passed to the caller unchanged.
                                        failure(error)
                                    }

                                    // result.length() is the archive size in bytes on disk. It is
                                    // reported again on unzip completion, so both events carry the
                                    // compressed size.
                                    override fun onSuccess(result: File) {
                                        FinAppTrace.d("FrameworkManager", "downloadFramework onSuccess")
                                        tracker?.onEvent(
                                            "download_framework_done",
                                            preload,
                                            mapOf("packageSize" to result.length())
                                        )
                                        tracker?.let { trace ->
                                            trace.onEvent("unzip_framework_start", preload)
                                        }
                                        // The unzip task locates the archive by file name in the
                                        // archives directory rather than being given result. The
                                        // name written by downloadArchive is the first one it
                                        // looks for.
                                        unzipFramework(frameworkInfo, object : UnzipListener {
                                            override fun onSuccess() {
                                                tracker?.onEvent(
                                                    "unzip_framework_done",
                                                    preload,
                                                    mapOf("packageSize" to result.length())
                                                )
                                                success(frameworkInfo)
                                            }

                                            override fun onFailure() {
                                                failure(application.getString(R.string.fin_applet_framework_unzip_failed))
                                            }
                                        })
                                    }

                                    // Download progress is neither tracked nor forwarded.
                                    override fun onProgress(progress: Int, status: String) {
                                    }
                                })
                        } else {
                            // A local archive with the same version and MD5 already exists, so the
                            // server info is returned without downloading or unzipping again.
                            success(frameworkInfo)
                        }
                    }
                }
            }
        }

        // Used only by the encrypted branch. The decrypted payload must echo this value, which
        // ties the response to this particular request.
        val requestId = UUID.randomUUID().toString()

        tracker?.let { trace ->
            trace.onEvent("get_framework_info_start", preload)
        }

        // The two branches differ only in the API used and in decryption plus the uuid check.
        // Their error handling is identical.
        if (finStoreConfig.encryptServerData) {
            getEncryptedStoreApi()
                .getLatestFrameworkInfoV2(gSon.toJson(finStoreConfig), "", groupId, sdkVer = "2.39.5", uuid = requestId)
                .enqueue(object :
                    retrofit2.Callback<ApiResponse<EncryptInfo<FrameworkInfo>>> {
                    override fun onResponse(
                        call: retrofit2.Call<ApiResponse<EncryptInfo<FrameworkInfo>>>,
                        response: retrofit2.Response<ApiResponse<EncryptInfo<FrameworkInfo>>>
                    ) {
                        if (response.isSuccessful) {
                            val result = response.body() as ApiResponse<EncryptInfo<FrameworkInfo>>
                            tracker?.let { trace ->
                                trace.onEvent("get_framework_info_done", preload)
                            }
                            // Decrypts with the store's sdkSecret. If result.data is null,
                            // decryptInfo stays null and the uuid comparison below fails.
                            val decryptInfo = result.data?.decryptInfo(
                                finStoreConfig.sdkSecret,
                                FrameworkInfo::class.java
                            )
                            // A null decryptInfo or a uuid that differs from requestId both end in
                            // the decrypt-failure message. On a match, the inner data may still be
                            // null, and successBlock handles that as an invalid version.
                            if (decryptInfo?.uuid == requestId) {
                                successBlock(decryptInfo!!.data)
                            } else {
                                failure(application.getString(R.string.fin_applet_data_decrypt_failure))
                            }
                        } else {
                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                            // The error body can be read only once, so it is kept in a variable
                            // and reused for both the parsed error and the fallback.
                            val errorBody = response.errorBody()?.string()
                            // Prefers the server's parsed error field. If parsing yields null or
                            // the field is blank, the whole raw body text becomes the message.
                            val throwable =
                                Throwable(getResponseError(errorBody)?.error.let { if (it.isNullOrBlank()) errorBody else it })

                            FinAppTrace.e(
                                "FrameworkManager",
                                "getFramework : ${throwable.localizedMessage}"
                            )

                            failure(application.getString(R.string.fin_applet_framework_info_failed))

                            // The reported URL is rebuilt from apiServer plus a fixed path rather
                            // than taken from the call, so it appears the same in both branches.
                            val frameworkInfoUrl = finStoreConfig.apiServer + "runtime/latest-basic-pack"

                            recordEvent(
                                appletId,
                                appletVersion,
                                appletSequence,
                                appletType,
                                inGrayRelease,
                                frameworkVersion,
                                groupId,
                                frameworkInfoUrl,
                                throwable.message ?: ""
                            )
                        }
                    }

                    // A transport failure such as no connection or a timeout takes the same path
                    // as a non-2xx response, but uses the exception message as the event text.
                    override fun onFailure(
                        call: retrofit2.Call<ApiResponse<EncryptInfo<FrameworkInfo>>>,
                        throwable: Throwable
                    ) {
                        FinAppTrace.d("RestUtil", "request onFailure:${throwable.localizedMessage}")
                        FinAppTrace.e("FrameworkManager", "getFramework : ${throwable.localizedMessage}")

                        failure(application.getString(R.string.fin_applet_framework_info_failed))

                        val frameworkInfoUrl = finStoreConfig.apiServer + "runtime/latest-basic-pack"

                        recordEvent(
                            appletId,
                            appletVersion,
                            appletSequence,
                            appletType,
                            inGrayRelease,
                            frameworkVersion,
                            groupId,
                            frameworkInfoUrl,
                            throwable.message ?: ""
                        )
                    }
                })
        } else {
            // The plain branch sends no uuid and does no echo check, so the response data goes
            // straight to successBlock.
            getStoreApi()
                .getLatestFrameworkInfo(gSon.toJson(finStoreConfig), "", groupId, sdkVer = "2.39.5")
                .enqueue(object : retrofit2.Callback<ApiResponse<FrameworkInfo>> {
                    override fun onResponse(
                        call: retrofit2.Call<ApiResponse<FrameworkInfo>>,
                        response: retrofit2.Response<ApiResponse<FrameworkInfo>>
                    ) {
                        if (response.isSuccessful) {
                            val result = response.body() as ApiResponse<FrameworkInfo>
                            tracker?.let { trace ->
                                trace.onEvent("get_framework_info_done", preload)
                            }
                            // result.data may be null, and successBlock turns that into the
                            // invalid-version failure.
                            successBlock(result.data)
                        } else {
                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                            val errorBody = response.errorBody()?.string()
                            val throwable =
                                Throwable(getResponseError(errorBody)?.error.let { if (it.isNullOrBlank()) errorBody else it })

                            FinAppTrace.e(
                                "FrameworkManager",
                                "getFramework : ${throwable.localizedMessage}"
                            )

                            failure(application.getString(R.string.fin_applet_framework_info_failed))

                            val frameworkInfoUrl = finStoreConfig.apiServer + "runtime/latest-basic-pack"

                            recordEvent(
                                appletId,
                                appletVersion,
                                appletSequence,
                                appletType,
                                inGrayRelease,
                                frameworkVersion,
                                groupId,
                                frameworkInfoUrl,
                                throwable.message ?: ""
                            )
                        }
                    }

                    override fun onFailure(
                        call: retrofit2.Call<ApiResponse<FrameworkInfo>>,
                        throwable: Throwable
                    ) {
                        FinAppTrace.d("RestUtil", "request onFailure:${throwable.localizedMessage}")
                        FinAppTrace.e("FrameworkManager", "getFramework : ${throwable.localizedMessage}")

                        failure(application.getString(R.string.fin_applet_framework_info_failed))

                        val frameworkInfoUrl = finStoreConfig.apiServer + "runtime/latest-basic-pack"

                        recordEvent(
                            appletId,
                            appletVersion,
                            appletSequence,
                            appletType,
                            inGrayRelease,
                            frameworkVersion,
                            groupId,
                            frameworkInfoUrl,
                            throwable.message ?: ""
                        )
                    }
                })
        }
    }

    /**
     * Every outcome ends in either deliverFile or startDownload. Codes -2 to -6 tell the request
     * manager which stage failed: transport (-2), write (-3), MD5 (-4), non-200 status (-5), or an
     * exception thrown while starting the call (-6).
     */
    private fun downloadArchive(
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
        finRequest: FinRequest<File>
    ) {
        // The outer try covers only exceptions thrown synchronously by newCall or enqueue.
        // Exceptions inside the callbacks are not caught here.
        try {
            client.newCall(finRequest.request)
                .enqueue(object : Callback {
                    override fun onFailure(
                        call: Call,
                        e: IOException
                    ) {
                        val message = e.message ?: ""

                        FinAppTrace.d("FrameworkManager", "onFailure message : $message")

                        // The failure goes to the manager first and the access event is recorded
                        // after it. recordEvent ignores applets that are not release.
                        startDownload(
                            -2,
                            "基础库下载失败，$message",
                            url,
                            md5,
                            version,
                            sequence,
                            storePath,
                            appletId,
                            appletVersion,
                            appletSequence,
                            appletType,
                            inGrayRelease,
                            groupId,
                            finRequest
                        )

                        recordEvent(
                            appletId,
                            appletVersion,
                            appletSequence,
                            appletType,
                            inGrayRelease,
                            version,
                            groupId,
                            url,
                            message
                        )
                    }

                    override fun onResponse(
                        call: Call,
                        response: Response
                    ) {
                        val responseCode = response.code

                        FinAppTrace.d("FrameworkManager", responseCode.toString())

                        // Only exactly 200 is written to disk. Any other code, including other 2xx
                        // codes such as 206, takes the -5 branch.
                        if (responseCode == 200) {
                            // The archives directory is created if missing. If creation fails, the
                            // error surfaces below when FileOutputStream throws, which ends as
                            // code -3.
                            val storeDir =
                                StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
                            val storeFile = File(storeDir)
                            if (!storeFile.exists()) {
                                try {
                                    storeFile.mkdirs()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            var file: File? = null
                            // Example: version "1.2.3", sequence 4 and storePath "/s" give
                            // "/s/framework-1.2.3-4.zip". A negative sequence becomes 0 in the
                            // name.
                            val archivePath =
                                buildArchivePath(storePath, buildArchiveFileName(version, sequence))

                            var input: InputStream? = null
                            var output: FileOutputStream? = null
                            var outFile: File? = null
                            try {
                                input = response.body!!.byteStream()
                                val targetFile = File(archivePath)
                                // A version containing path segments such as "../" could put the
                                // archive outside storePath. The check throws IOException, which
                                // is caught below, leaves file null and reports -3.
                                if (!isInsideDir(File(storePath), targetFile)) {
                                    throw IOException("Archive path is outside of $storePath")
                                }
                                outFile = targetFile
                                output = FileOutputStream(outFile)
                                val buffer = ByteArray(4096)
                                var bytesRead: Int
                                // Copies in 4 KB chunks until read returns -1. An existing file
                                // with the same name is overwritten, not appended to.
                                while (input.read(buffer).also { i ->
                                        bytesRead = i
                                    } >= 0) {
                                    output.write(buffer, 0, bytesRead)
                                }
                                output.flush()
                                file = outFile
                            } catch (e: IOException) {
                                e.printStackTrace()
                                outFile?.delete()
                            } finally {
                                // Both streams are closed on every path, including when the body
                                // could not be opened and either stream is still null.
                                IoUtil.closeQuietly(input, output)
                            }

                            if (file == null) {
                                startDownload(
                                    -3,
                                    application.getString(R.string.fin_applet_framework_file_not_exist),
                                    url,
                                    md5,
                                    version,
                                    sequence,
                                    storePath,
                                    appletId,
                                    appletVersion,
                                    appletSequence,
                                    appletType,
                                    inGrayRelease,
                                    groupId,
                                    finRequest
                                )
                            } else {
                                // An empty expected MD5 skips verification, so any complete
                                // download is accepted.
                                if (md5.isNotEmpty() && FileOps.md5(file) != md5) {
                                    startDownload(
                                        -4,
                                        application.getString(R.string.fin_applet_framework_md5_failed),
                                        url,
                                        md5,
                                        version,
                                        sequence,
                                        storePath,
                                        appletId,
                                        appletVersion,
                                        appletSequence,
                                        appletType,
                                        inGrayRelease,
                                        groupId,
                                        finRequest
                                    )
                                } else {
                                    deliverFile(finRequest, file)
                                }
                            }
                        } else {
                            // The HTTP status text, not the body, becomes both the failure cause
                            // and the event message.
                            val message = response.message

                            FinAppTrace.d("FrameworkManager", message)

                            startDownload(
                                -5,
                                "基础库下载失败，$message",
                                url,
                                md5,
                                version,
                                sequence,
                                storePath,
                                appletId,
                                appletVersion,
                                appletSequence,
                                appletType,
                                inGrayRelease,
                                groupId,
                                finRequest
                            )

                            recordEvent(
                                appletId,
                                appletVersion,
                                appletSequence,
                                appletType,
                                inGrayRelease,
                                version,
                                groupId,
                                url,
                                message
                            )
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage = e.localizedMessage
            FinAppTrace.d("FrameworkManager", errorMessage)
            startDownload(
                -6,
                "基础库下载失败，$errorMessage",
                url,
                md5,
                version,
                sequence,
                storePath,
                appletId,
                appletVersion,
                appletSequence,
                appletType,
                inGrayRelease,
                groupId,
                finRequest
            )
        }

    }

    /**
     * Entry point for a single archive download. The callback is wrapped in a FinRequest, and
     * every result reaches it through the request manager.
     */
    private fun requestDownload(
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
        finCallback: FinCallback<File>
    ) {
        // A blank URL fails at once with 11002, and nothing is submitted to the manager.
        if (url.isBlank()) {
            finCallback.onError(
                11002,
                application.getString(R.string.fin_applet_framework_link_invalid)
            )
            return
        }

        val builder =
            Request.Builder()
        // Adds the SDK key, fingerprint and crypt type headers from the store config, plus the
        // group id as organId.
        builder.addCommonHeaders(
            finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType
        )
        builder.header("organId", groupId)
        builder.url(url)
        val request = builder.build()

        val finRequest = FinRequest(url, request, finCallback)
        finRequestManager
            .submitRequest(finRequest) {
                downloadArchive(
                    url, md5, version, sequence, storePath, appletId, appletVersion, appletSequence, appletType,
                    inGrayRelease, groupId, finRequest
                )
            }
    }

    /**
     * Example: ("1.2.3", null) gives "framework-1.2.3.zip", ("1.2.3", 4) gives
     * "framework-1.2.3-4.zip", and ("1.2.3", -1) gives "framework-1.2.3-0.zip". Both forms satisfy
     * FrameworkNameMatcher.
     */
    fun buildArchiveFileName(frameworkVersion: String, sequence: Int?) = if (sequence == null) {
        "framework-$frameworkVersion.zip"
    } else {
        "framework-$frameworkVersion-${max(sequence, 0)}.zip"
    }

    /**
     * Joins the parts with "/" without checking for an existing trailing slash, so "/s/" gives
     * "/s//name".
     */
    fun buildArchivePath(archivePath: String, archiveFileName: String) =
        "$archivePath/$archiveFileName"

    /**
     * Any null applet field becomes an empty string. An empty appletType is not "release", so such
     * applets record no access events.
     */
    @SuppressLint("CheckResult")
    fun getFramework(
        finApplet: FinApplet,
        preload: Boolean,
        success: (FrameworkInfo) -> Unit,
        failure: (String) -> Unit
    ) {
        fetchFrameworkInfo(
            finApplet.id ?: "",
            finApplet.version ?: "",
            finApplet.sequence,
            finApplet.appletType ?: "",
            finApplet.inGrayRelease,
            finApplet.groupId ?: "",
            finApplet.frameworkVersion ?: "",
            preload,
            success,
            failure
        )
    }

    /**
     * Each call creates a new task on the shared AsyncTask thread pool, so overlapping calls can
     * unpack at the same time.
     */
    fun unzipFramework(frameworkInfo: FrameworkInfo, listener: UnzipListener?) {
        FrameworkUnzipTask(
            application,
            finStoreConfig,
            frameworkInfo,
            listener
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Runs on runAsync. The first file matching the version decides the result. Example: no match
     * gives true; a match whose MD5 equals downMd5 gives false; a mismatching match gives true
     * even if a later file would match.
     */
    fun checkFrameworkUpdate(
        frameworkVersion: String,
        downMd5: String,
        onComplete: (needUpdate: Boolean) -> Unit
    ) {
        FinAppTrace.d("FrameworkManager", "checkFrameworkUpdate : $frameworkVersion")
        runAsync {
            val storePath = StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
            // listFiles returns null for a missing or unreadable directory, and that case falls
            // through to onComplete(true).
            val files = File(storePath).listFiles()
            if (!files.isNullOrEmpty()) {
                for (file in files) {
                    val name = file.name
                    if (FrameworkNameMatcher.matches(name, frameworkVersion)) {
                        if (FileOps.md5(file) == downMd5) {
                            FinAppTrace.d(
                                "FrameworkManager",
                                "A framework with the same version already exists!"
                            )
                            onComplete(false)
                        } else {
                            FinAppTrace.d(
                                "FrameworkManager",
                                "A framework with the same version md5 check failed"
                            )
                            onComplete(true)
                        }
                        // Returning here stops the scan, so onComplete is called exactly once per
                        // call.
                        return@runAsync
                    }
                }
            }
            onComplete(true)
        }
    }

    /**
     * Exactly one of the two methods is called per unzip that starts. Neither is called when no
     * archive is found.
     */
    interface UnzipListener {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * The vararg params passed to doInBackground are not used. All input comes from the
     * constructor.
     */
    private class FrameworkUnzipTask(
        context: Context,
        finStoreConfig: FinStoreConfig,
        private val frameworkInfo: FrameworkInfo,
        private val listener: UnzipListener?
    ) : AsyncTask<String, Void, Boolean>() {
        /**
         * Despite its name, this is the extraction destination: the per-version framework
         * directory, not an archive file.
         */
        private val archivePath =
            StorageUtil.getFrameworkDir(context, finStoreConfig.storeName, frameworkInfo.version)
                .absolutePath
        private val storePath = StorageUtil.getFrameworkArchivesPath(context, finStoreConfig.storeName)

        override fun doInBackground(vararg params: String): Boolean {
            var file: File? = null
            val storeDir = File(storePath)
            // children is null when the directory is missing, which the null-or-empty check below
            // treats the same as an empty directory.
            val children = storeDir.listFiles()
            if (storeDir.exists() && !children.isNullOrEmpty()) {
                val version = frameworkInfo.version
                if (!version.isBlank()) {
                    // Lookup order: the exact sequenced name written by downloadArchive, then any
                    // name FrameworkNameMatcher accepts for this version. If neither exists, the
                    // first entry of the listing is used, and listFiles gives no defined order.
                    file =
                        children.find { it.name == "framework-$version-${max(frameworkInfo.sequence, 0)}.zip" }
                            ?: children.find { FrameworkNameMatcher.matches(it.name, version) }
                }
                if (file == null) {
                    file = children[0]
                }
            }
            // With no archive found, the task returns false without notifying the listener.
            file ?: return false
            FinAppTrace.d("FrameworkManager", "unzip start")
            // The extra key argument is a digest of "miniprogram" joined with the version. The
            // real outcome reaches the caller only through the ZipCallback methods below.
            ZipUtil.unzip(
                file.absolutePath,
                archivePath,
                CacheKeyUtil.digest("miniprogram" + frameworkInfo.version),
                null,
                object : ZipCallback {
                    override fun onStarted() {
                        FinAppTrace.d("FrameworkManager", "onStarted")
                    }

                    override fun onSuccess() {
                        FinAppTrace.d("FrameworkManager", "onSuccess")
                        listener?.onSuccess()
                    }

                    override fun onFailure(message: String?) {
                        FinAppTrace.d("FrameworkManager", "onFailure : $message")
                        listener?.onFailure()
                    }
                })
            // true means only that extraction was started. Success or failure is reported through
            // the listener, not through this value.
            return true
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground. The value is passed to
         * onUnzipDone, whose body here is empty.
         */
        override fun onPostExecute(success: Boolean) {
            onUnzipDone(success)
        }

        protected open fun onUnzipDone(success: Boolean) {

        }
    }

}

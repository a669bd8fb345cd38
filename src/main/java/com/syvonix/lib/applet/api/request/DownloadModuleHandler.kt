/*
 * Downloads a URL into the mini-app's local storage and reports header, progress and final results
 * back through the hosting activity. downloadFile checks its input in a fixed order: URL, timeout
 * clamp, filePath scheme, URL pattern, domain config, and containment in the storage directory.
 * Only then does it build and enqueue an OkHttp call. Each call in flight is stored in requests
 * under its task id, so cancel and cancelAll can abort it, and both OkHttp callbacks remove their
 * entry when done. OkHttp callbacks run off the main thread and post to the UI thread before
 * touching callback or subscribeHandler. The context must be a FinAppHomeActivity, since it is
 * cast to one throughout.
 */
package com.syvonix.lib.applet.api.request

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.file.ignoreCertAuth
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.inspector2.DefaultInterceptor
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.utils.IoUtil
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.utils.ProgressListener
import com.syvonix.lib.applet.utils.ProgressUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class DownloadModuleHandler(
        private val context: Context,
        private val mApiListener: ApiListener
) {

    /**
     * Default timeout and upper bound for a caller-supplied timeout, in milliseconds.
     */
    private val timeoutMs = 60000L
    /**
     * Calls in flight, keyed by taskId or by a timestamp id. The map is concurrent because it is
     * written on the caller thread and cleared from OkHttp callback threads.
     */
    private val requests = ConcurrentHashMap<String, Call>()

    /**
     * Each cancelled call ends in onFailure, where call.isCanceled() turns it into an "abort"
     * failure.
     */
    fun cancelAll() {
        requests.values.forEach {
            it.cancel()
        }
        requests.clear()
    }

    /**
     * An unknown taskId makes this a no-op.
     */
    fun cancel(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }

    fun downloadFile(
            event: String,
            param: JSONObject,
            callback: ICallback
    ) {
        // Throws ClassCastException if the handler was built with any other kind of Context.
        val config = (context as FinAppHomeActivity).finAppletContainer.getFinAppConfig()
        val url = param.optString("url")
        if (url.isBlank()) {
            callback.onFail()
            return
        }

        var timeout = param.optLong("timeout", 0L)
        // Clamps to 1..60000. For example, 0, -5 or 90000 become 60000, while 5000 is kept.
        if (timeout !in 1..timeoutMs) {
            timeout = timeoutMs
        }

        val filePath = param.optString("filePath", "")
        if (filePath.isNotEmpty() && !filePath.startsWith("finfile://usr/")) {
            callback.fail("permission denied, open $filePath")
            return
        }

        if (!Patterns.WEB_URL.matcher(url).matches()) {
            callback.onFail(apiFail(event, "Not a web url($url)"))
            return
        }

        // Without a domain config the call fails with no message, so no request goes out.
        val domainConfig = mApiListener.appContext.getDomainConfig()
        if (domainConfig == null) {
            callback.onFail()
            return
        } else {
            val result = domainConfig.checkDownloadUrl(url)
            if (!result.isLegal()) {
                callback.illegalDomain(event, result)
                return
            }
        }

        // Downloads go to the temp directory by default and to the user-data directory when
        // filePath is given.
        var filePrefix = mApiListener.appConfig.getMiniAppTempPathWithUserId(context)
        if (filePath.isNotEmpty()) {
            filePrefix = mApiListener.appConfig.getMiniAppUserDataPath(context)
        }
        if (TextUtils.isEmpty(filePrefix)) {
            callback.onFail()
            return
        }
        if (filePath.isNotEmpty() &&
                !isInsideDir(File(filePrefix), File(filePrefix, filePath.substringAfter("finfile://usr/")))) {
            callback.fail("permission denied, open $filePath")
            return
        }

        val taskId = param.optString("taskId", "")

        val header = param.optJSONObject("header")
        // Later putAll calls overwrite earlier keys: the default User-Agent loses to config
        // headers, which lose to the per-call header object.
        val headerMap = mutableMapOf<String, String>("User-Agent" to RequestModuleHandler.getUserAgent())
        headerMap.putAll(config.getHeader() ?: emptyMap())
        headerMap.putAll(JsonUtils.toMap(header))

        val headers = headerMap.toHeaders()

        val requestBuilder = Request.Builder()
        requestBuilder.headers(headers)
        try {
            // OkHttp rejects schemes other than http/https that Patterns.WEB_URL may still accept.
            requestBuilder.url(url)
        } catch (e: IllegalArgumentException) {
            callback.onFail(apiFail(event, "Not a web url($url)"))
            return
        }

        val httpRequest = requestBuilder.build()

        val httpCallBuilder = mApiListener.appContext.okHttpUtil.clientBuilder()
        val progressListener = object : ProgressListener {

            private var lastUpdate = 0L

            override fun onProgress(bytesWritten: Long, totalBytes: Long, done: Boolean) {
                val now = System.currentTimeMillis()
                // Throttles events to at most one per 200 ms, but the final done event always
                // passes.
                if (now - lastUpdate < 200 && !done) {
                    return
                }
                lastUpdate = now

                // request have cancel
                if (!requests.containsKey(taskId)) {
                    return
                }

                // Percent is 100*written/total. For example, 512 of 2048 gives 25. A zero total
                // divides by 1, and an unknown length of -1 gives a negative value clamped to 0.
                val progressInfo = mutableMapOf(
                        "taskId" to taskId,
                        "progress" to (100 * bytesWritten / if (totalBytes == 0L) 1L else totalBytes).coerceAtLeast(
                                0L
                        ),
                        "totalBytesWritten" to bytesWritten,
                        "totalBytesExpectedToWrite" to totalBytes.coerceAtLeast(0L)
                )
                (context as FinAppHomeActivity).runOnUiThread {
                    context.subscribeHandler(
                            "onTaskProgressUpdate",
                            getGSon().toJson(progressInfo),
                            0,
                            null
                    )
                }
            }
        }
        // ProgressUtils.attach hooks the listener into the client, then newBuilder applies this
        // call's timeouts and interceptor.
        val httpCall = ProgressUtils.attach(httpCallBuilder, progressListener)
                .newBuilder()
                .apply {
                    this.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    this.readTimeout(timeout, TimeUnit.MILLISECONDS)
                    this.writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    this.addInterceptor(DefaultInterceptor())
                    // Certificate checks are skipped only when the config allows it and the applet
                    // is local.
                    if (config.isIgnoreWebviewCertAuth() && mApiListener.appContext.isLocalApplet)
                        this.ignoreCertAuth()
                }
                .build()
                .newCall(httpRequest)
        // Without a taskId the call is tracked under the current millisecond time, which the
        // caller never sees.
        val requestId = if (taskId.isEmpty()) System.currentTimeMillis().toString() else taskId
        requests[requestId] = httpCall

        httpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, exception: IOException) {
                (context as FinAppHomeActivity).runOnUiThread {
                    // Branch order matters: an unknown host is reported as such even after cancel,
                    // and a cancelled call reports "abort" even if its exception was a timeout.
                    when {
                        exception is UnknownHostException -> callback.unknownHost("downloadFile:fail download fail:")
                        call.isCanceled() -> callback.fail("abort")
                        exception is SocketTimeoutException -> callback.fail("fail:time out")
                        else -> callback.fail(exception.message ?: "")
                    }
                }
                // Runs on the OkHttp thread, right after posting the failure to the UI thread.
                requests.remove(requestId)
            }

            override fun onResponse(call: Call, response: Response) {
                val headersBuider = response.headers
                // Repeated header names collapse to one entry, because toMap keeps the last value.
                val headerInfo = (0 until headersBuider.size)
                        .map { Pair(headersBuider.name(it), headersBuider.value(it)) }
                        .toMap()
                (context as FinAppHomeActivity).runOnUiThread {
                    context.subscribeHandler(
                            "onTaskHeadersReceived",
                            getGSon().toJson(mapOf("taskId" to taskId, "header" to headerInfo)),
                            0,
                            null
                    )
                }

                var fileName = ""
                var outstr: FileOutputStream? = null
                var instrm: InputStream? = null
                val file = try {
                    // The media type drops parameters. For example, "image/png; charset=x" becomes
                    // "image/png", which maps to "png".
                    val type = response.body
                            ?.contentType()
                            ?.toString()
                            ?.substringBefore(";") ?: ""
                    var fileExt: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                            ?.takeIf { it.isNotEmpty() } ?: FileUtils.getExtensionForMimeType(type)
                    // "bin" is treated as unknown, so the Content-Disposition name can supply a
                    // better extension.
                    if ("bin" == fileExt) {
                        fileExt = null
                    }
                    // Fall back to the extension of the file name given in Content-Disposition
                    if (fileExt.isNullOrEmpty()) {
                        fileExt = getExtensionFormContentDisposition(response)?.substringAfterLast(".", "")
                    }
                    // ext is never empty here, so the suffix always starts with a dot.
                    val ext = if (fileExt.isNullOrEmpty()) "bin" else fileExt
                    val suffix = if (ext.isNotEmpty()) ".$ext" else ext
                    // A user path keeps everything after the scheme prefix. A temp name has the
                    // form tmp_<millis><suffix>.
                    fileName = if (filePath.isNotEmpty()) {
                        filePath.substringAfter("finfile://usr/")
                    } else {
                        "tmp_${System.currentTimeMillis()}$suffix"
                    }

                    val file = File(filePrefix, fileName)
                    instrm = response.body!!.byteStream()
                    outstr = FileOutputStream(file)
                    val buff = ByteArray(1024 * 4)
                    // Copies in 4 KB chunks until read returns -1 at end of stream.
                    do {
                        val len = instrm.read(buff)
                        if (len < 0) {
                            break
                        }
                        outstr.write(buff, 0, len)
                    } while (true)
                    outstr.flush()
                    file
                } catch (e: IOException) {
                    null
                } finally {
                    IoUtil.closeQuietly(instrm, outstr)
                }

                val statusCode = response.code
                val tempPath = if (file != null) "finfile://${file.name}" else null
                val tempFilePath = if (filePath.isNotEmpty() && file != null) "finfile://usr/${file.name}" else tempPath
                (context as FinAppHomeActivity).runOnUiThread {
                    if (tempFilePath == null || tempFilePath.isBlank()) {
                        callback.onFail()
                    } else {
                        try {
                            val result = JSONObject()
                            result.put("statusCode", statusCode)
                            // A user download echoes the requested filePath, and a temp download
                            // returns tempFilePath instead.
                            if (filePath.isNotEmpty())
                                result.put("filePath", filePath)
                            else
                                result.put("tempFilePath", tempFilePath)
                            callback.onSuccess(result)
                        } catch (e: JSONException) {
                            FinAppTrace.e("DownloadModuleHandler", "downloadFile assemble result exception!")
                            callback.onFail()
                        }
                    }
                }
                // The entry is removed only after the result is posted, so progress events stop
                // once the entry is gone.
                requests.remove(requestId)
            }

        })
    }

    /**
     * Canonical paths resolve ".." and symlinks. The appended separator keeps "/a/usr2" from
     * counting as inside "/a/usr", and it also means the directory itself is not inside itself.
     */
    private fun isInsideDir(dir: File, target: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            target.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns the whole filename value, not just the extension; the caller takes the part after
     * the last dot. For example, attachment; filename="report.pdf" yields report.pdf.
     */
    private fun getExtensionFormContentDisposition(response: Response): String? {
        val contentDisposition = response.header("Content-Disposition") ?: return null
        val contentInfo = contentDisposition.split(";").map { it.trim() }
        val fileNamePart = contentInfo.find { it.startsWith("filename") } ?: return null
        // Splits on every '=' and keeps the last piece. For example, filename*=UTF-8''a.txt gives
        // UTF-8''a.txt, and the caller still reads "txt".
        val fileNamePartInfo = fileNamePart.split("=")
        return if (fileNamePartInfo.size > 1) {
            fileNamePartInfo.last().removePrefix("\"").removeSuffix("\"").removePrefix("'").removeSuffix("'")
        } else {
            null
        }
    }

}

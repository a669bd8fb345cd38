/*
 * Runs the "uploadFile" call: it checks the URL and its domain, turns the file path into a local
 * file, builds a multipart POST whose body reports progress, and sends it asynchronously through
 * OkHttp. Each call in flight is kept in a concurrent map under its task key, so cancelTask and
 * onDestroy can cancel it, and each network callback removes its own entry. Network results,
 * progress and response headers are posted through the shared HANDLER, and progress and header
 * events go to the activity's subscribeHandler. A lazily built client carries a 60-second timeout,
 * and a shorter timeout for one request gets a client derived from it.
 */
package com.syvonix.lib.applet.api.request

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.client.FinAppTrace
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import com.syvonix.lib.applet.inspector2.DefaultInterceptor
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.file.ignoreCertAuth
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.utils.ProgressListener
import com.syvonix.lib.applet.utils.ProgressRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class UploadApi(context: Context?, private val apiListener: ApiListener) : BaseApi(context) {

    /**
     * Default of 60 000 ms for connect, read and write; it is also the exclusive upper bound for a
     * per-request timeout.
     */
    private val timeoutMillis = 60 * 1_000L

    /**
     * Built on first use from the shared client; certificate checks are dropped only when the
     * config flag is set and the applet is local.
     */
    private val okHttpClientLazy = lazy {
        apiListener.appContext.okHttpUtil.getOkHttpClient().newBuilder().apply {
            connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            addInterceptor(DefaultInterceptor())
            if (apiListener.appContext.finAppConfig.isIgnoreWebviewCertAuth ) {
                if (apiListener.appContext.isLocalApplet) {
                    ignoreCertAuth()
                }
            }
        }.build()
    }

    /**
     * Maps a task key to its in-flight call; entries leave on completion, failure, cancelTask or
     * onDestroy.
     */
    private val requests = ConcurrentHashMap<String, Call>()

    /**
     * Cancelling an enqueued call makes OkHttp run onFailure with isCanceled true, so the caller
     * receives "abort"; an unknown id does nothing.
     */
    fun cancelTask(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }

    // A dedicated client is built only for timeouts shorter than the default one.
    private fun createClientWithTimeout(timeout: Long): OkHttpClient {
        // For example, 5000 gives a client with 5 s timeouts, while 0 (the value when "timeout" is
        // missing) or anything from 60000 up reuses the shared client.
        return if (timeout in 1L until timeoutMillis) {
            okHttpClient.newBuilder().apply {
                connectTimeout(timeout, TimeUnit.MILLISECONDS)
                readTimeout(timeout, TimeUnit.MILLISECONDS)
                writeTimeout(timeout, TimeUnit.MILLISECONDS)
            }.build()
        } else {
            okHttpClient
        }
    }

    override fun apis() = arrayOf(
            "uploadFile"
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("UploadModule", "invoke $param")
        // The cast throws ClassCastException if the context is not a FinAppHomeActivity.
        val activity = context as FinAppHomeActivity

        val config = activity.finAppletContainer.getFinAppConfig()

        val url = param.optString("url")

        // With no domain config, the call fails without a message before the URL is even read.
        val domainConfig = apiListener.appContext.getDomainConfig() ?: run {
            callback.onFail();
            return
        }

        if (url.isNullOrEmpty()) {
            callback.fail("url is null or nil")
            return
        }

        // Checks run in this order: empty URL, web URL pattern, then the upload domain whitelist.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            callback.onFail(apiFail(event, "Not a web url($url)"))
            return
        }

        val result = domainConfig.checkUploadUrl(url)
        if (!result.isLegal()) {
            callback.illegalDomain(event, result)
            return
        }

        val filePath = param.optString("filePath")
        val name = param.optString("name")
        val header = param.optJSONObject("header")
        val formData = param.optJSONObject("formData")
        val taskId = param.optString("taskId")
        val timeout = param.optLong("timeout")
        // Both filePath and name are required; otherwise the generic onFail at the end is called.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(name)) {
            val newPath = when {
                filePath.startsWith("finfile://usr/") -> {
                    apiListener.appConfig.getUserDataFileAbsolutePath(context, filePath)
                }
                filePath.startsWith("finfile://") -> {
                    apiListener.appConfig.getFinFileAbsolutePath(context, filePath)
                }
                filePath.startsWith("file:") -> {
                    apiListener.appConfig.getLocalFileAbsolutePath(context, filePath.substring(5))
                }
                else -> {
                    apiListener.appConfig.getMiniAppSourcePath(context) + filePath
                }
            }
            val jsonConverter = JsonUtils
            // Each formData entry becomes a plain text form part.
            val textTypeMap = jsonConverter.toStringMap(formData)

            // Configured headers override the default User-Agent, request headers override both.
            val headerMap = mutableMapOf("User-Agent" to RequestModuleHandler.getUserAgent())
            headerMap.putAll(config.header ?: emptyMap())
            headerMap.putAll(jsonConverter.toStringMap(header))
            val headers = headerMap.toHeaders()
            val file = File(newPath)
            val multipartBuilder = MultipartBody.Builder().apply {
                setType(MultipartBody.FORM)
            }
            textTypeMap.forEach {
                multipartBuilder.addFormDataPart(it.key, it.value)
            }
            // The file part uses the caller's name as its field and the file's own name, declared
            // as image/jpeg whatever the file holds.
            multipartBuilder.addFormDataPart(name, file.name, file.asRequestBody("image/jpeg".toMediaType()))

            // OkHttp's url() throws IllegalArgumentException for URLs it cannot parse, even ones
            // that passed the pattern check.
            val builder = try {
                Request.Builder()
                        .headers(headers)
                        .url(url)
            } catch (e: IllegalArgumentException) {
                callback.onFail(apiFail(event, "Not a web url($url)"))
                return
            }

            val multipartBody = multipartBuilder.build()
            val progressListener = object : ProgressListener {
                // Throttle state that belongs to this single upload.
                private var lastProgressTime: Long = 0
                override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                    // At most one progress event per 200 ms, except for the final one.
                    if (System.currentTimeMillis() - lastProgressTime < 200 && !done) {
                        return
                    }
                    lastProgressTime = System.currentTimeMillis()
                    // Progress is sent only while the call is registered under taskId; with an
                    // empty taskId the call is stored under a timestamp key, so no progress events
                    // go out.
                    requests[taskId] ?: return
                    val progressMap = mutableMapOf<String, Any>(
                            "taskId" to taskId
                    )
                    // Integer percentage, truncated: 512 of 2048 bytes gives 25.
                    progressMap.put("progress", (bytesWritten * 100 / contentLength))
                    progressMap.put("totalBytesSent", bytesWritten)
                    progressMap.put("totalBytesExpectedToSend", contentLength)
                    // onProgress runs on the thread writing the body, so the event is posted to
                    // the handler before reaching the activity.
                    HANDLER.post {
                        val activity = context as FinAppHomeActivity
                        val jsonStr = getGSon().toJson(progressMap)
                        activity.subscribeHandler("onTaskProgressUpdate", jsonStr, 0, null)
                    }
                }
            }
            val progressRequestBody = ProgressRequestBody(multipartBody, progressListener)
            builder.post(progressRequestBody)
            val request = builder.build()

            val call = createClientWithTimeout(timeout).newCall(request)
            // Without a taskId, the current time in milliseconds serves as the map key.
            val key = if(taskId.isNullOrEmpty()) {
                System.currentTimeMillis().toString()
            } else taskId
            requests[key] = call

            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    HANDLER.post {
                        // Mapping: unknown host goes to unknownHost, a cancelled call to "abort",
                        // a socket timeout to "fail:time out", and anything else to the exception
                        // message.
                        when (e) {
                            is UnknownHostException -> {
                                callback.unknownHost("uploadFile:fail upload fail:")
                            }
                            else -> {
                                if (call.isCanceled()) {
                                    callback.fail("abort")
                                } else {
                                    if (e is SocketTimeoutException) {
                                        callback.fail("fail:time out")
                                    } else {
                                        callback.fail(e.message ?: "")
                                    }
                                }
                            }
                        }
                    }
                    // Runs on the OkHttp thread, possibly before the posted callback does.
                    requests.remove(key)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // Header names and values become a map; for a repeated name, the last
                        // value wins.
                        val headerList = response.headers.let {
                            List(it.size) { index ->
                                it.name(index) to it.value(index)
                            }.toMap()
                        }
                        // Posted before the result on the same handler, so the headers event
                        // reaches subscribers ahead of onSuccess.
                        HANDLER.post {
                            val activity = context as FinAppHomeActivity
                            val jsonStr = getGSon().toJson(mapOf(
                                    "taskId" to taskId,
                                    "header" to headerList
                            ))
                            activity.subscribeHandler("onTaskHeadersReceived", jsonStr, 0, null)
                        }
                        val json = JSONObject()
                        // Any HTTP status, including errors, is reported as success together with
                        // its statusCode.
                        json.put("statusCode", response.code)
                        // Reads the whole body into memory; a read failure lands in the
                        // IOException branch.
                        json.put("data", response.body!!.string())
                        HANDLER.post {
                            callback.onSuccess(json)
                        }
                    } catch (e: JSONException) {
                        FinAppTrace.e("InnerApi", "uploadFile assemble result exception!")
                        HANDLER.post {
                            callback.onFail()
                        }
                    } catch (e: IOException) {
                        HANDLER.post {
                            callback.fail(e.message ?: "")
                        }
                    } finally {
                        // Closing in finally frees the connection on every path.
                        response.close()
                    }
                    requests.remove(key)
                }
            })

        } else {
            callback.onFail()
        }
    }

    /**
     * Reading this getter builds the lazy client the first time.
     */
    private val okHttpClient get() = okHttpClientLazy.value

    /**
     * Cancels every call still in flight; each one then goes through onFailure and reports
     * "abort".
     */
    override fun onDestroy() {
        requests.values.forEach { call -> call.cancel() }
        requests.clear()
    }

    companion object {
        /**
         * Uses the handler BaseApi provides, so every post in this class goes to that one handler.
         */
        private val HANDLER get() = BaseApi.HANDLER

    }

}

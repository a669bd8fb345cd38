/*
 * Performs HTTP requests for applets. request() checks the URL against the app's domain config,
 * builds headers and a body from the JSON parameters, derives an OkHttp client, and runs the call.
 * The call runs asynchronously, or synchronously on the caller's thread when a socket factory is
 * given. Results from the network are posted to the main looper before reaching the ICallback,
 * while early rejections are reported directly on the calling thread. Each call is tracked in a
 * concurrent map by task id so cancelTask and cancelAll can abort it, and entries are removed when
 * a call finishes or fails.
 */
package com.syvonix.lib.applet.api.request

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.client.FinAppTrace
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import com.syvonix.lib.applet.file.ignoreCertAuth
import com.syvonix.lib.applet.inspector2.DefaultInterceptor
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.JsonUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @function 网络请求模块.
 */
class RequestModuleHandler(private val context: Context, private val appContext: FinAppContext) {
    /**
     * 60,000 ms (two times 30 s), used as the default for all three timeouts and as the exclusive
     * upper bound for per-request overrides in buildClient.
     */
    private val timeoutMillis = 30_000L * 2

    /**
     * Built once on first use from the app's shared client, so requests share its connection pool
     * and settings; the timeouts and DefaultInterceptor are layered on top.
     */
    private val okHttpClient by lazy {
        val builder = appContext.okHttpUtil.getOkHttpClient().newBuilder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .addInterceptor(DefaultInterceptor())

        if (appContext.finAppConfig.isIgnoreWebviewCertAuth && appContext.isLocalApplet) {
            builder.ignoreCertAuth()
        }
        builder.build()
    }

    /**
     * Main-thread handler through which network-result callbacks are delivered, so ICallback and
     * subscribeHandler run on the UI thread.
     */
    private val handler by lazy {
        Handler(
            Looper.getMainLooper()
        )
    }

    /**
     * Returns the shared client unless timeout lies in 1..59,999 ms, in which case a derived
     * client uses it for connect, read and write. For example, 0 (timeout absent) or 90,000 gives
     * the 60 s client, and 5,000 gives a 5 s client.
     */
    private fun buildClient(timeout: Long): OkHttpClient {
        return if (timeout !in 1 until timeoutMillis) {
            okHttpClient
        } else {
            okHttpClient.newBuilder().apply {
                connectTimeout(timeout, TimeUnit.MILLISECONDS)
                readTimeout(timeout, TimeUnit.MILLISECONDS)
                writeTimeout(timeout, TimeUnit.MILLISECONDS)
            }.build()
        }
    }

    /**
     * Calls in flight keyed by task id. They are written by request() and removed from callbacks
     * on OkHttp threads, hence the concurrent map.
     */
    private val requests = ConcurrentHashMap<String, Call>()

    companion object {
        // Builds a browser-style User-Agent from the device's Android release, brand and model;
        // request() puts it first so config or per-request headers can replace it.
        fun getUserAgent(): String {
            return "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.BRAND} ${Build.MODEL}) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Mobile/15A372 Chrome/67.0.3396.99 Safari/537.36"
        }
    }

    /**
     * Cancelling makes each call's callback report "abort" through onFailure, unless the error is
     * an unknown host. Clearing afterwards drops entries whose callbacks have not yet removed
     * them.
     */
    fun cancelAll() {
        requests.values.forEach {
            it.cancel()
        }
        requests.clear()
    }

    /**
     * An unknown id is a no-op, and the entry is removed at once rather than waiting for the
     * callback.
     */
    fun cancelTask(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }

    /**
     * param carries url, method, header, data, responseType, taskId, timeout and an optional
     * __nativeBuffers__ array; event is only used to label an illegal-domain failure.
     */
    fun request(
        event: String,
        param: JSONObject,
        callback: ICallback,
        socketFactory: SocketFactory? = null
    ) {
        // The cast sits outside the try, so a context that is not a FinAppHomeActivity throws to
        // the caller instead of reaching callback.onFail.
        val activity = context as FinAppHomeActivity
        val finAppConfig = activity.finAppletContainer.getFinAppConfig()
        try {
            val url = param.optString("url")
            val domainConfig = appContext.getDomainConfig()
            // Without a domain config nothing is sent, and the failure is reported without a
            // reason.
            if (domainConfig == null) {
                callback.onFail()
                return
            }
            val result = domainConfig.checkRequestUrl(url)
            if (!result.isLegal()) {
                callback.illegalDomain(event, result)
                return
            }

            val header = param.optJSONObject("header")
            val data = param.optString("data")
            val nativeBuffers = param.optJSONArray("__nativeBuffers__")
            // Only the first buffer entry is considered; an empty or missing array leaves it null.
            val nativeBuffer =
                nativeBuffers?.takeIf {
                    it.length() > 0
                }?.optJSONObject(0)

            var bodyBuffer: ByteArray? = null
            if (nativeBuffer != null) {
                val key = nativeBuffer.optString("key")
                val base64 = nativeBuffer.optString("base64")

                // The binary body applies only when the entry's key is "data" and the base64 text
                // is non-blank. A Base64.decode failure on bad input falls to the outer catch.
                if (key == "data" && base64.isNotBlank()) {
                    bodyBuffer = Base64.decode(base64, Base64.NO_WRAP)
                }
            }
            val respType = param.optString("responseType")
            // Later putAll calls overwrite earlier keys, so the per-request header wins over the
            // config header, which wins over the default User-Agent.
            val requestHeaderMap =
                mutableMapOf("User-Agent" to getUserAgent()).also {
                    it.putAll(finAppConfig.header ?: emptyMap())
                    it.putAll(JsonUtils.jsonToMap(header))
                }
            // toHeaders rejects invalid names or values with an exception, which the outer catch
            // turns into onFail.
            val requestHeaders = requestHeaderMap.toHeaders()

            val builder =
                Request.Builder()
                    .headers(requestHeaders)
            val method =
                param.optString("method")
            val taskId = param.optString("taskId")
            val timeout = param.optLong("timeout")
            // The comparison with "GET" is exact, while HEAD is matched ignoring case below.
            val finalMethod: String = if (method.isNullOrEmpty()) "GET" else method
            if ("GET" == finalMethod) {
                builder.url(url)
                    .get()
            } else {
                // Only the exact lowercase "content-type" key is read; if it is absent or
                // unparseable, the body has no media type.
                val contentType = header?.optString("content-type")
                val mediaType =
                    if (contentType.isNullOrEmpty()) null else contentType.toMediaTypeOrNull()

                // A decoded native buffer takes priority over the data string and is always sent
                // without a media type.
                val requestBody =
                    if (bodyBuffer != null) {
                        bodyBuffer.toRequestBody(null)
                    } else {
                        data.toRequestBody(mediaType)
                    }

                builder.url(url)
                // HEAD carries no body, so the built requestBody is dropped.
                if (finalMethod.equals("head", ignoreCase = true)) {
                    builder.head()
                } else {
                    builder.method(finalMethod, requestBody)
                }
            }
            val request = builder.build()
            // The client is derived in steps: timeout override, then optional socket factory, then
            // a CookieInterceptor when a Cookie header is present. Each step copies the previous
            // client only when needed.
            val myClient = buildClient(timeout).let { client ->
                socketFactory?.let { factory ->
                    client.newBuilder().apply {
                        socketFactory(factory)
                    }.build()
                } ?: client
            }.let { client ->
                val cookieStr = requestHeaders.get("Cookie")
                if (!cookieStr.isNullOrEmpty()) {
                    client.newBuilder()
                        .addInterceptor(CookieInterceptor(requestHeaders))
                        .build()
                } else {
                    client
                }
            }
            val requestTask = myClient.newCall(request)
            // Requests without a taskId are tracked under the current time in milliseconds, so
            // only cancelAll reaches them.
            val requestTaskId = if (!taskId.isNullOrEmpty()) taskId else System.currentTimeMillis().toString()
            requests[requestTaskId] = requestTask
            val cb: Callback =
                object : Callback {
                    override fun onFailure(
                        call: Call,
                        e: IOException
                    ) {
                        // Checks run in order: an unknown host wins even over cancellation, then a
                        // cancelled call reports "abort", then a socket timeout, else a plain
                        // failure.
                        handler.post {
                            if (e is UnknownHostException) {
                                callback.unknownHost("request:fail")
                            } else if (call.isCanceled()) {
                                callback.fail("abort")
                            } else if (e is SocketTimeoutException) {
                                callback.fail("time out")
                            } else {
                                callback.onFail()
                            }
                            FinAppTrace.e("RequestModuleHandler", "request onFailure : ${e.localizedMessage}")
                        }
                        // Removal happens on the calling thread right away, not inside the posted
                        // block.
                        requests.remove(requestTaskId)
                    }

                    override fun onResponse(
                        call: Call,
                        response: Response
                    ) {
                        try {
                            val requestResult = JSONObject()
                            val responseHeaders = response.headers
                            requestResult.put("statusCode", response.code)
                            var dataStr = ""
                            val responseBody = response.body
                            if (responseBody != null) {
                                // For "arraybuffer" the bytes are rendered with Arrays.toString,
                                // so bytes 1 and -2 become the text "[1, -2]"; otherwise the body
                                // is decoded as a string.
                                if ("arraybuffer" == respType) {
                                    val bytes = responseBody.bytes()
                                    dataStr = Arrays.toString(bytes)
                                } else {
                                    dataStr = responseBody.string()
                                }
                            }
                            FinAppTrace.d("RequestModuleHandler", "data length : ${dataStr.length}")
                            requestResult.put("data", dataStr)
                            val headerObj = JSONObject()
                            // JSONObject.put replaces an existing name, so when a header repeats,
                            // such as several Set-Cookie lines, only the last value survives.
                            for (i in 0 until responseHeaders.size) {
                                headerObj.put(responseHeaders.name(i), responseHeaders.value(i))
                            }
                            // Posted before the success callback on the same looper, so the
                            // headers event reaches the page first. It uses the caller's taskId,
                            // which may be empty.
                            handler.post {
                                val json = JSONObject()
                                    .put("taskId", taskId)
                                    .put("header", headerObj)
                                (context as FinAppHomeActivity).subscribeHandler(
                                    "onTaskHeadersReceived", json.toString(), 0, null
                                )
                            }


                            // Tries "Set-Cookie" then "set-cookie", so the cookies array holds at
                            // most one string.
                            val setCookieStr = headerObj.optString("Set-Cookie", headerObj.optString("set-cookie"))

                            val cookieJSONArray = JSONArray()
                            if (setCookieStr.isNotEmpty()) {
                                cookieJSONArray.put(setCookieStr)
                            }

                            requestResult.put("cookies", cookieJSONArray)
                            requestResult.put("header", headerObj)
                            handler.post {
                                callback.onSuccess(requestResult)
                                FinAppTrace.d("RequestModuleHandler", "request onResponse : ${requestResult.toString()}")
                            }
                        } catch (e: JSONException) {
                            handler.post {
                                FinAppTrace.e("RequestModuleHandler", "request onResponse : ${e.toString()}")
                                callback.onFail()
                            }
                        } catch (e: IOException) {
                            // An I/O error while reading the body is reported like a network
                            // failure, and onFailure also removes the task entry.
                            onFailure(call, e)
                        }
                        this@RequestModuleHandler.requests.remove(requestTaskId)
                    }
                }
            // With a socket factory the call blocks the caller's thread, but cb still posts
            // results to the main thread.
            if (socketFactory != null) {
                // 使用当前线程同步发起请求
                try {
                    val response = requestTask.execute()
                    cb.onResponse(requestTask, response)
                } catch (e: IOException) {
                    cb.onFailure(requestTask, e)
                }
            } else {
                requestTask.enqueue(cb)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFail()
        }
    }
}

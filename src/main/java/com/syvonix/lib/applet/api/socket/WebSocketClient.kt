package com.syvonix.lib.applet.api.socket

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.externallib.okhttp3.Headers
import com.syvonix.lib.applet.externallib.okhttp3.OkHttpClient
import com.syvonix.lib.applet.externallib.okhttp3.Request
import com.syvonix.lib.applet.externallib.okhttp3.Response
import com.syvonix.lib.applet.externallib.okhttp3.WebSocket
import com.syvonix.lib.applet.externallib.okhttp3.WebSocketListener
import com.syvonix.lib.applet.externallib.okio.ByteString
import com.syvonix.lib.applet.file.HttpClientConfig
import com.syvonix.lib.applet.inspector2.WebSocketFactory
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.ssl.CertificateHostnameVerifier
import com.syvonix.lib.applet.utils.JsonUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class WebSocketClient(
    val appContext: FinAppContext,
    val socketId: String,
    private val callback: SocketCallback
) {

    companion object {
        data class WebSocketErr(
            val errCode: Int,
            val errMsg: String,
            val desc: String
        )

        /**
         * Both open errors share code 1004. Only errAbnormalClose (1006) differs, which decides
         * whether onFailure also reports a close.
         */
        val errOpenInvalidArg =
            WebSocketErr(1004, "open fail:_code:22_msg:Invalid argument", "连接异常")
        val errOpenTimeout =
            WebSocketErr(1004, "open fail:_code:23,_msg:The total timed out", "连接异常")
        val errAbnormalClose = WebSocketErr(1006, "abnormal closure", "连接异常")

        /**
         * ConnectException and SocketTimeoutException get their own open errors; every other
         * failure counts as an abnormal closure.
         */
        fun toError(t: Throwable): WebSocketErr =
            when (t) {
                is ConnectException -> errOpenInvalidArg
                is SocketTimeoutException -> errOpenTimeout
                else -> errAbnormalClose
            }
    }

    /**
     * Built once, on the first connect without a positive timeout, then shared by every such
     * connect of this instance.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            TimeUnit.SECONDS.run {
                p(100, this)
                o(100, this)
                a(100, this)
                l(20, this)
            }
            HttpClientConfig.sslSocketCompat(this)
            h(CertificateHostnameVerifier(appContext))
            if (appContext.finAppConfig.isIgnoreWebviewCertAuth() && appContext.isLocalApplet()) {
                HttpClientConfig.ignoreCertAuth(this)
            }
        }.k()
    }

    interface SocketCallback {
        fun onBinaryMessage(socketId: String, data: ByteString)
        fun onTextMessage(socketId: String, data: String)
        fun onOpen(socketId: String, header: JSONObject)
        fun onClose(socketId: String, code: Int, reason: String?)
        fun onError(socketId: String, code: Int, reason: String)
        fun onSocketDestroyed(socketId: String)
    }

    /**
     * Stays null until connect runs, so the send and close methods before then return false.
     */
    private var webSocket: WebSocket? = null

    /**
     * @return null 为成功，其他为失败
     */
    fun connect(
        url: String,
        body: JSONObject?,
        protocols: List<String>?,
        timeout: Long?
    ): String? {
        // Only a positive timeout, in milliseconds, produces a separate client for this call.
        // Null, zero or negative reuse the shared client.
        val client: OkHttpClient = timeout?.takeIf { it > 0 }?.run {
            okHttpClient.A()!!.run {
                TimeUnit.MILLISECONDS.run {
                    a(timeout, this)
                    o(timeout, this)
                    p(timeout, this)
                }
                k()
            }
        } ?: okHttpClient

        val request = Request.Builder().apply {
            j(url)
            if (body != null) {
                headers(Headers.b(JsonUtils.getGson().toJson(body)))
            }
            // Blank protocols are dropped and the rest joined, e.g. ["chat", " ", "v2"] gives
            // "chat, v2". If none remain, no Sec-WebSocket-Protocol value is set.
            protocols?.mapNotNull { it.takeIf(String::isNotBlank) }
                ?.takeIf(List<String>::isNotEmpty)?.let { f("Sec-WebSocket-Protocol", it.joinToString(", ")) }
        }.h()

        // A later connect on the same instance replaces this reference. The earlier socket's
        // listener still reports under the same socketId.
        webSocket = WebSocketFactory(client).newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                FinAppTrace.d("WebSocketClient", "onMessage text=$text")
                callback.onTextMessage(socketId, text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                FinAppTrace.d("WebSocketClient", "onMessage bytes=$bytes")
                callback.onBinaryMessage(socketId, bytes)
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                FinAppTrace.d("WebSocketClient", "onOpen response=$response")
                val headers = response.t()
                // JSONObject.put replaces an existing key, so a name repeated in the response
                // keeps only its last value.
                val jsonObject = JSONObject().apply {
                    for (i in 0 until headers.g()) {
                        put(headers.d(i), headers.h(i))
                    }
                }
                callback.onOpen(socketId, jsonObject)
            }

            override fun f(webSocket: WebSocket, code: Int, reason: String) {
                FinAppTrace.d("WebSocketClient", "onClosing code=$code, reason=$reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FinAppTrace.d("WebSocketClient", "onFailure error=$t, response=${response?.toString()}")
                val error = toError(t)
                // Because both open errors use 1004, a timeout skips onClose just as a refused
                // connection does. Only a 1006 failure reports a close before the error.
                if (error.errCode != errOpenInvalidArg.errCode) {
                    callback.onClose(socketId, error.errCode, error.errMsg)
                }
                callback.onError(socketId, error.errCode, error.errMsg)
                // Called last so that handlers queued by onClose and onError still see any stored
                // ClosedBean.
                callback.onSocketDestroyed(socketId)
            }

            override fun a(webSocket: WebSocket, code: Int, reason: String) {
                FinAppTrace.d("WebSocketClient", "onClosed code=$code, reason=$reason")
                callback.onClose(socketId, code, reason)
            }
        })

        // Always null: connection failures arrive later through onFailure, not through this return
        // value.
        return null
    }

    fun sendText(data: String): Boolean {
        return webSocket?.send(data) ?: false
    }

    fun sendBytes(data: ByteString): Boolean {
        return webSocket?.send(data) ?: false
    }

    fun close(code: Int, reason: String?): Boolean {
        return webSocket?.close(code, reason) ?: false
    }

}

/*
 * Wraps one OkHttp WebSocket per socketId, building the request from a URL, a header object and a
 * subprotocol list, and relays listener events to a SocketCallback. connect must run before
 * sendText, sendBytes or close can act; until then they return false. The outcome of a connection
 * arrives only through the callback. On failure, toError turns the throwable into a fixed code and
 * message before onClose, onError and onSocketDestroyed are called, in that order.
 */
package com.syvonix.lib.applet.api.socket

import com.syvonix.lib.applet.client.FinAppTrace
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import com.syvonix.lib.applet.file.ignoreCertAuth
import com.syvonix.lib.applet.file.sslSocketCompat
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

        val errOpenInvalidArg =
            WebSocketErr(1004, "open fail:_code:22_msg:Invalid argument", "连接异常")
        val errOpenTimeout =
            WebSocketErr(1004, "open fail:_code:23,_msg:The total timed out", "连接异常")
        val errAbnormalClose = WebSocketErr(1006, "abnormal closure", "连接异常")

        /**
         * ConnectException maps to the invalid argument error, SocketTimeoutException to the
         * timeout error, anything else to abnormal closure 1006; both open errors share code 1004.
         */
        fun toError(t: Throwable): WebSocketErr =
            when (t) {
                is ConnectException -> errOpenInvalidArg
                is SocketTimeoutException -> errOpenTimeout
                else -> errAbnormalClose
            }
    }

    /**
     * Built once per instance with 100 s connect, read and write timeouts and a ping every 20 s;
     * certificate checks are skipped only when the config allows it and the applet is local.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            TimeUnit.SECONDS.run {
                writeTimeout(100, this)
                readTimeout(100, this)
                connectTimeout(100, this)
                pingInterval(20, this)
            }
            sslSocketCompat()
            hostnameVerifier(CertificateHostnameVerifier(appContext))
            if (appContext.finAppConfig.isIgnoreWebviewCertAuth() && appContext.isLocalApplet()) {
                ignoreCertAuth()
            }
        }.build()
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
     * Set by connect, null before that, and replaced by each later connect.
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
        // A positive timeout in milliseconds overrides all three timeouts, e.g. 5000 gives 5 s
        // each; null, 0 or a negative value keeps the 100 s defaults.
        val client: OkHttpClient = timeout?.takeIf { it > 0 }?.run {
            okHttpClient.newBuilder().run {
                TimeUnit.MILLISECONDS.run {
                    connectTimeout(timeout, this)
                    readTimeout(timeout, this)
                    writeTimeout(timeout, this)
                }
                build()
            }
        } ?: okHttpClient

        val request = Request.Builder().apply {
            url(url)
            if (body != null) {
                // Each entry of body becomes a request header; OkHttp's toHeaders throws on an
                // invalid header name or value.
                headers(JsonUtils.toMap(body).toHeaders())
            }
            // Blank protocols are dropped and the rest joined, e.g. chat, a blank and v2 give
            // "chat, v2"; if none remain the header is not set.
            protocols?.mapNotNull { it.takeIf(String::isNotBlank) }
                ?.takeIf(List<String>::isNotEmpty)?.let { header("Sec-WebSocket-Protocol", it.joinToString(", ")) }
        }.build()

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
                val headers = response.headers
                val jsonObject = JSONObject().apply {
                    // A header name repeated in the response keeps only its last value, since put
                    // overwrites.
                    for (i in 0 until headers.size) {
                        put(headers.name(i), headers.value(i))
                    }
                }
                callback.onOpen(socketId, jsonObject)
            }

            // Only logs; the callback hears of the close in onClosed.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                FinAppTrace.d("WebSocketClient", "onClosing code=$code, reason=$reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FinAppTrace.d("WebSocketClient", "onFailure error=$t, response=${response?.toString()}")
                val error = toError(t)
                // Because errOpenTimeout also uses code 1004, both ConnectException and
                // SocketTimeoutException skip onClose; only the 1006 case reports a close before
                // the error.
                if (error.errCode != errOpenInvalidArg.errCode) {
                    callback.onClose(socketId, error.errCode, error.errMsg)
                }
                callback.onError(socketId, error.errCode, error.errMsg)
                // Called last, so SocketManager clears its ClosedBean after onClose and onError
                // have used it.
                callback.onSocketDestroyed(socketId)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                FinAppTrace.d("WebSocketClient", "onClosed code=$code, reason=$reason")
                // A normal close does not call onSocketDestroyed, so a ClosedBean stored for this
                // socketId stays in SocketManager.
                callback.onClose(socketId, code, reason)
            }
        })

        // Always null; connection failures are reported later through onFailure, not through this
        // return value.
        return null
    }

    fun sendText(data: String): Boolean {
        // False when connect has not run, or when OkHttp refuses the message, for example after
        // closing has begun.
        return webSocket?.send(data) ?: false
    }

    fun sendBytes(data: ByteString): Boolean {
        return webSocket?.send(data) ?: false
    }

    fun close(code: Int, reason: String?): Boolean {
        // False when connect has not run; otherwise it returns OkHttp's result for starting the
        // close handshake.
        return webSocket?.close(code, reason) ?: false
    }

}

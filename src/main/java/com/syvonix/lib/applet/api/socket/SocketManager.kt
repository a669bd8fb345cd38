/*
 * Bridges applet socket requests to WebSocketClient instances keyed by socketId. It turns their
 * callbacks into onSocketOpen, onSocketMessage, onSocketClose and onSocketError events, which it
 * sends through the activity on the UI thread. A socket is created first and then sent to or
 * closed by its socketId; methods returning String give null on success and a message otherwise. A
 * code and reason stored with putClosedBean overrides what the socket later reports on close and
 * silences its error event, until onSocketDestroyed or closeAll clears it.
 */
package com.syvonix.lib.applet.api.socket

import okio.ByteString
import com.syvonix.lib.applet.main.FinAppHomeActivity
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class SocketManager(private val activity: FinAppHomeActivity) : WebSocketClient.SocketCallback {

    /**
     * Clients connected and not yet closed through this manager; every lookup takes the first
     * match by socketId.
     */
    private val webSocketClients by lazy {
        mutableListOf<WebSocketClient>()
    }

    /**
     * Close code and reason per socketId from putClosedBean, read on the UI thread by onClose and
     * onError and cleared by onSocketDestroyed and closeAll.
     */
    private val closedBeans = ConcurrentHashMap<String, ClosedBean>()

    /**
     * @return null 为成功，其他为失败
     */
    fun createSocketTask(
        socketId: String,
        url: String,
        body: JSONObject?,
        protocols: List<String>?,
        timeout: Long?
    ): String? {
        // A client already holding this socketId is removed and closed with 1000, then that same
        // object is connected again, which replaces its underlying socket; otherwise a new client
        // is built.
        val webSocketClient =
            webSocketClients.firstOrNull { it.socketId == socketId }?.also {
                webSocketClients.remove(it)
                it.close(1000, "close last webSocket(socketId=$socketId) when createSocketTask")
            } ?: WebSocketClient(
                activity.appContext,
                socketId,
                this
            )
        // The client is tracked only when connect returns null; since connect always returns null,
        // every call here adds it to the list.
        return webSocketClient.connect(url, body, protocols, timeout)
            ?: webSocketClients.add(webSocketClient).run { null }
    }

    override fun onBinaryMessage(socketId: String, data: ByteString) {
        // Binary frames are sent as base64 text with isBase64 set to true, a field that text
        // messages do not carry.
        activity.runOnUiThread {
            JSONObject().apply {
                put("socketId", socketId)
                put("data", data.base64())
                put("isBase64", true)
            }.let {
                activity.notifyServiceSubscribeHandler("onSocketMessage", it.toString(), 0)
            }
        }
    }

    override fun onTextMessage(socketId: String, data: String) {
        activity.runOnUiThread {
            JSONObject().apply {
                put("socketId", socketId)
                put("data", data)
            }.let {
                activity.notifyServiceSubscribeHandler("onSocketMessage", it.toString(), 0)
            }
        }
    }

    override fun onOpen(socketId: String, header: JSONObject) {
        activity.runOnUiThread {
            JSONObject().apply {
                put("socketId", socketId)
                put("header", header)
            }.let {
                activity.notifyServiceSubscribeHandler("onSocketOpen", it.toString(), 0)
            }
        }
    }

    private fun getClosedBeanOrDefault(socketId: String): ClosedBean {
        return closedBeans[socketId] ?: ClosedBean(1000, "")
    }

    private fun containsClosedBean(socketId: String): Boolean {
        return closedBeans.containsKey(socketId)
    }

    private fun removeClosedBean(socketId: String) {
        closedBeans.remove(socketId)
    }

    override fun onClose(socketId: String, code: Int, reason: String?) {
        activity.runOnUiThread {
            JSONObject().apply {
                put("socketId", socketId)
                // A stored ClosedBean wins over what the socket reports; e.g. with
                // ClosedBean(4000, "bye") stored, a socket closing with 1006 is reported as 4000
                // and bye.
                if (containsClosedBean(socketId)) {
                    getClosedBeanOrDefault(socketId).let { closedBean ->
                        put("code", closedBean.code)
                        put("reason", closedBean.reason)
                    }
                } else {
                    put("code", code)
                    put("reason", reason)
                }
            }.let {
                activity.notifyServiceSubscribeHandler("onSocketClose", it.toString(), 0)
            }
        }
    }

    override fun onError(socketId: String, code: Int, reason: String) {
        activity.runOnUiThread {
            JSONObject()
                .put("socketId", socketId)
                .put("errCode", code)
                .put("errMsg", reason).run {
                    // The error event is dropped whenever a ClosedBean is stored for this
                    // socketId.
                    if (!containsClosedBean(socketId)) {
                        activity.notifyServiceSubscribeHandler(
                            "onSocketError",
                            toString(),
                            0
                        )
                    }
                }
        }
    }

    fun putClosedBean(socketId: String, closedBean: ClosedBean) {
        closedBeans[socketId] = closedBean
    }

    /**
     * @return null 为成功，其他为失败
     */
    fun closeSocket(socketId: String, code: Int, reason: String?): String? {
        // The client is removed before closing, so it stops being tracked even when close returns
        // false, as it does when the client has no socket.
        return webSocketClients.firstOrNull { it.socketId == socketId }?.let {
            webSocketClients.remove(it)
            if (!it.close(code, reason)) {
                "failed to close"
            } else {
                null
            }
        } ?: "WebSocket with socketId $socketId does not exist"
    }

    fun closeAll() {
        // Every client is closed with 1000 before both the list and the stored close codes are
        // emptied.
        webSocketClients.forEach {
            it.close(1000, "applet destroy")
        }
        webSocketClients.clear()
        closedBeans.clear()
    }

    override fun onSocketDestroyed(socketId: String) {
        // WebSocketClient calls this after onClose and onError on failure; posting to the UI
        // thread keeps the removal after those posted reads of the ClosedBean.
        activity.runOnUiThread {
            removeClosedBean(socketId)
        }
    }

    /**
     * @return null 为成功，其他为失败
     */
    fun sendText(socketId: String, data: String): String? {
        // The client's send returns false when it has no socket yet or the message is refused; an
        // unknown socketId gives the does not exist message.
        return webSocketClients.firstOrNull { it.socketId == socketId }?.let {
            if (!it.sendText(data)) {
                "failed to send"
            } else {
                null
            }
        } ?: "WebSocket with socketId $socketId does not exist"
    }

    fun sendBytes(socketId: String, data: ByteString): String? {
        // Same result rules as sendText, for binary data.
        return webSocketClients.firstOrNull { it.socketId == socketId }?.let {
            if (!it.sendBytes(data)) {
                "failed to send"
            } else {
                null
            }
        } ?: "WebSocket with socketId $socketId does not exist"
    }
}

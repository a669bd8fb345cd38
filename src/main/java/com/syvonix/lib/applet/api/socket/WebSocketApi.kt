/*
 * Bridges three socket events to a SocketManager: creating a task after URL and domain checks,
 * sending text or Base64-decoded binary frames, and closing with a validated close code. Sockets
 * are addressed by the caller's socketId. The SocketManager methods used here return an error
 * message, or null on success, and each handler turns that into fail or onSuccess.
 */
package com.syvonix.lib.applet.api.socket

import android.util.Base64

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.client.FinAppTrace
import okio.ByteString.Companion.toByteString
import com.syvonix.lib.applet.file.toStringList
import com.syvonix.lib.applet.file.isWebSocketUrl
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity

import org.json.JSONObject

class WebSocketApi(activity: FinAppHomeActivity) : BaseApi(activity) {

    private val activity: FinAppHomeActivity = activity
    private val appContext = activity.appContext
    /**
     * Created on the first invoke rather than in the constructor. One instance then serves every
     * socket of this activity.
     */
    private lateinit var socketManager: SocketManager
    /**
     * Upper bound and fallback for the connect timeout, in milliseconds.
     */
    private val defaultTimeout = 60000L

    override fun apis() = arrayOf(
        "createSocketTask",
        "closeSocket",
        "sendSocketMessage"
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("WebSocketModule", "invoke event:$event, param:$param")
        if (!this::socketManager.isInitialized) {
            socketManager = SocketManager(activity)
        }
        when (event) {
            "createSocketTask" -> createSocketTask(param, callback)
            "closeSocket" -> closeSocket(param, callback)
            "sendSocketMessage" -> sendSocketMessage(param, callback)
        }
    }

    /**
     * The guard avoids touching the lateinit field when no event was ever invoked.
     */
    override fun onDestroy() {
        if (this::socketManager.isInitialized) {
            socketManager.closeAll()
        }
    }

    private fun sendSocketMessage(param: JSONObject, callback: ICallback) {
        val id = param.optString("socketId")
        val data = param.optString("data")
        val errMsg =
            if (param.optBoolean("isBase64")) {
                // A malformed Base64 string fails the callback, and the return leaves
                // sendSocketMessage entirely, so nothing is sent.
                val bytes = try {
                    Base64.decode(data, Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    fail(callback, e.message ?: "")
                    return
                }
                socketManager.sendBytes(id, bytes.toByteString(0, bytes.size))
            } else {
                socketManager.sendText(id, data)
            }
        // The Base64 branch and the text branch share this reporting step.
        if (errMsg == null) {
            callback.onSuccess(null)
        } else {
            fail(callback, errMsg)
        }

    }

    private fun closeSocket(param: JSONObject, callback: ICallback) {
        val id = param.optString("socketId")
        val code = param.optInt("code", 1000)
        // Only 1000 or 3000..4999 pass. For example, 1000 and 3500 are accepted, while 2000 and
        // 5000 fail here. An absent code defaults to 1000.
        if (code != 1000 && (3000 > code || 4999 < code)) {
            fail(
                callback,
                "closeSocket:fail wcwss invalid code, the code must be either 1000, or between 3000 and 4999"
            )
            return
        }
        val reason = param.optString("reason")
        val errorMsg = socketManager.closeSocket(id, code, reason)
        if (errorMsg == null) {
            // The code and reason are recorded only when the manager accepted the close.
            socketManager.putClosedBean(id, ClosedBean(code, reason))
            callback.onSuccess(null)
        } else {
            fail(callback, errorMsg)
        }
    }

    private fun createSocketTask(param: JSONObject, callback: ICallback) {
        val domainConfig = appContext.domainConfig
        // Without a domain config no URL can be checked, so creation fails outright.
        if (domainConfig == null) {
            callback.onFail()
            return
        }
        val url = param.optString("url")

        if (!isWebSocketUrl(url)) {
            callback.illegalDomain(url)
            return
        }

        // The scheme check runs before the domain check, and each reports illegal-domain through a
        // different overload.
        val domainResult = domainConfig.checkSocketUrl(url)
        if (!domainResult.isLegal()) {
            callback.illegalDomain("createSocketTask", domainResult)
            return
        }
        val id = param.optString("socketId")
        val header = param.optJSONObject("header")
        val protocols = param.optJSONArray("protocols")
        var timeout = param.optLong("timeout")
        // Out-of-range values fall back to 60000. For example, 0 or 90000 become 60000, while 5000
        // is kept. The bound is exclusive, so 60000 itself is replaced by the same value.
        if (1L > timeout || defaultTimeout <= timeout) {
            timeout = defaultTimeout
        }
        // Exceptions thrown by the manager are reported through fail with their message, or "" if
        // there is none.
        try {
            val errMsg = socketManager.createSocketTask(
                id,
                url,
                header,
                toStringList(protocols),
                timeout
            )
            if (errMsg == null) {
                callback.onSuccess(null)
            } else {
                fail(callback, errMsg)
            }
        } catch (e: Exception) {
            fail(callback, e.message ?: "")
        }
    }
}

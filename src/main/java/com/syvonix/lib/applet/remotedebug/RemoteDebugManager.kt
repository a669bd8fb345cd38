/*
 * Relays Chrome DevTools traffic between debugging endpoints inside this app process and a remote
 * relay server over WebSockets. startDebugging opens one Stetho "inspector" socket for network
 * events and starts a connection to every server URL; the first server connection to open is kept
 * and the others are cancelled. onWebViewAttached and onWebViewNavigated look up a WebView's page
 * in the devtools JSON page list and open a "dom" or "runtime" page socket for it. Frames from
 * local sockets are wrapped with a target tag and sent to the server, and type-0 server messages
 * are routed back by that tag. A lost or failed server connection calls release, then asks the
 * user whether to exit the applet.
 */
package com.syvonix.lib.applet.remotedebug

import android.app.Dialog
import android.os.Process
import android.os.RemoteException
import android.webkit.WebView
import com.syvonix.lib.applet.R
import com.facebook.stetho.Stetho
import com.facebook.stetho.json.ObjectMapper
import com.facebook.stetho.server.AddressNameHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import com.facebook.stetho.inspector.jsonrpc.protocol.JsonRpcRequest
import com.syvonix.lib.applet.inspector.remote.message.RemoteMessageFactory
import com.syvonix.lib.applet.bridge.result.DataHolder
import com.syvonix.lib.applet.bridge.result.HolderResult
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.utils.MainThreadHandler
import com.syvonix.lib.applet.widget.MessageDialog
import com.syvonix.xlog.FLog
import org.json.JSONArray
import org.json.JSONObject
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.TimeUnit

internal object RemoteDebugManager {

    private const val TAG = "RemoteDebugManager"

    /**
     * Set in startDebugging before any server connection starts, and read when registering with
     * the server and when matching peerSocketClosed events.
     */
    private lateinit var channelId: String

    /**
     * Gate for the public entry points and connectServerSocket: true once startDebugging has valid
     * arguments, false again after release.
     */
    private var debugEnabled = false
    /**
     * Process-wide flag for WebView debugging and Stetho setup; release never resets it, so that
     * setup runs at most once.
     */
    private var initialized = false

    private var activity: FinAppHomeActivity? = null

    /**
     * A new factory is made on each startDebugging and dropped by release; while it is null, the
     * local connect and fetch methods return without doing anything.
     */
    private var remoteSession: LocalSocketFactory? = null

    /**
     * The single accepted relay connection; all forwarding to the server uses serverSocket?.send,
     * so frames are silently dropped while it is null.
     */
    private var serverSocket: WebSocket? = null
    private var networkSocket: WebSocket? = null
    private var runtimeSocket: WebSocket? = null
    private var domSocket: WebSocket? = null

    /**
     * Id of the WebView whose dom socket was last opened; onWebViewAttached returns early when
     * asked for this id again.
     */
    private var currentWebViewId: String? = null

    private var pendingCallback: Runnable? = null

    /**
     * Server connections that have been started but not yet accepted; attachServerSocket cancels
     * and clears them, and onFailure uses them to tell when every attempt has failed.
     */
    private val serverSockets = ArrayList<WebSocket>()

    private val objectMapperLazy = lazy { ObjectMapper() }
    /**
     * Shared client used only for relay connections; the 20 s ping interval makes OkHttp send
     * pings and fail the socket if the peer stops answering.
     */
    private val okHttpClientLazy = lazy {
        OkHttpClient.Builder().run {
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            pingInterval(20, TimeUnit.SECONDS)
            build()
        }
    }

    /**
     * The exit dialog currently on screen, if any; the dismiss listener clears it.
     */
    private var dialog: Dialog? = null

    /**
     * Returns with no host activity or while a dialog is already showing, so a burst of disconnect
     * events produces one dialog. release runs first and nulls this.activity, which is why the
     * local copy is captured.
     */
    private fun showExitConfirmDialog(msg: String) {
        val activity = this.activity ?: return
        if (dialog?.isShowing == true) return

        release()

        dialog = MessageDialog(activity).apply {
            setTitleText(msg)
            setContentText("确定退出小程序？")
            setPositiveButton(
                R.string.fin_applet_confirm
            ) { _, _ ->
                MainThreadHandler.getHandler().postDelayed({
                    activity.closeApplet()
                    MainThreadHandler.getHandler().postDelayed({
                        activity.invokeAidlServerApi("finishRunningApplet") {
                            try {
                                kill(activity.appContext?.appId)
                            } catch (re: RemoteException) {
                                re.printStackTrace()
                            }
                        }
                    }, 1000)
                }, 250)
            }
            // Debugging has already been released above, so choosing cancel leaves the applet
            // running without any debug connections.
            setNegativeButton(R.string.fin_applet_cancel, null)
            setOnDismissListener {
                dialog = null
            }
            // Under standard Dialog behaviour, back and outside taps do not dismiss it, so the
            // user must pick a button.
            setCancelable(false)
            show()
        }
    }

    /**
     * Replaces any existing network socket. The URL comes from the session with Stetho's
     * "_ide_remote" custom address and the "inspector" path; without a session nothing connects.
     */
    private fun connectNetworkSocket() {
        closeNetworkSocket()

        val clientId = AddressNameHelper.createCustomAddress("_ide_remote")
        val session = getRemoteSession() ?: return
        val path = session.createUrl(clientId, "inspector", null, null)
        FLog.i(TAG, "connectToNetworkSocket")
        val client = createHttpClient(session)
        networkSocket = client.newWebSocket(Request.Builder().run {
            url(path)
            build()
        }, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                FLog.i(TAG, "networkSocket onOpen")
            }

            // Each text frame must be a JSON object, or the JSONObject constructor throws on
            // OkHttp's listener thread. It is tagged "network" and serialized through ObjectMapper
            // before being sent to the server.
            override fun onMessage(webSocket: WebSocket, text: String) {
                FLog.i(TAG, "networkSocket onMessage:$text")
                // 使用 HolderResult 包装socket消息
                val result = HolderResult(DataHolder("network", JSONObject(text)))
                val ctm = objectMapper.convertValue(result, JSONObject::class.java).toString()
                FLog.i(TAG, "sent to server:$ctm \n${serverSocket?.send(ctm)}")
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                FLog.i(TAG, "networkSocket onMessage bytes:$bytes")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "networkSocket onClosing code:$code, reason:$reason")
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "networkSocket onClosed code:$code, reason:$reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FLog.e(TAG, "networkSocket onFailure error:$t, response:$response")
            }
        })
    }

    /**
     * Builds a fresh client whose socket creation and DNS both go through the session, so URLs
     * made by session.createUrl are resolved and connected by it; the shared okHttpClient is not
     * used for these.
     */
    private fun createHttpClient(session: LocalSocketFactory): OkHttpClient {
        val client = OkHttpClient.Builder().run {
            socketFactory(session)
            dns(session)
            build()
        }
        return client
    }

    private fun getAppContext(): FinAppContext? {
        return activity?.appContext
    }

    /**
     * Sends a JSON-RPC notification with null id and method DOM.documentUpdated under the "dom"
     * target, so the remote side learns that the dom socket now points at another page.
     */
    private fun sendDomDocumentUpdated() {
        FLog.i(TAG, "notifyDomDocumentUpdated")
        val result = HolderResult(
            DataHolder(
                "dom",
                JsonRpcRequest(null, "DOM.documentUpdated", null)
            )
        )
        val ctm = objectMapper.convertValue(result, JSONObject::class.java).toString()
        FLog.i(TAG, "sent to server:$ctm \n${serverSocket?.send(ctm)}")
    }

    private fun showConnectFailedDialog() {
        showExitConfirmDialog("远程调试连接失败，请检查网络后重试")
    }

    private fun showDisconnectedDialog() {
        showExitConfirmDialog("远程调试连接已断开")
    }

    private fun getRemoteSession(): LocalSocketFactory? {
        return remoteSession
    }

    /**
     * Does nothing unless debugging is enabled. Because activity is nulled first, close callbacks
     * that fire later find no activity and show no dialog. Pending attempts are cancelled, the
     * four sockets are closed with code 1000, and currentWebViewId is cleared so the next attach
     * reconnects.
     */
    fun release() {
        if (!debugEnabled) {
            return
        }
        dialog?.dismiss()
        dialog = null
        activity = null
        remoteSession = null
        serverSockets.forEach {
            FLog.i(TAG, "cancel connecting serverSocket:${it.request().url}")
            it.cancel()
        }
        serverSockets.clear()
        closeNetworkSocket()
        closeDomSocket()
        currentWebViewId = null
        closeServerSocket()
        closeRuntimeSocket()
        debugEnabled = false
    }

    /**
     * Needs a non-null channelId and at least one server URL, otherwise it only logs. debugEnabled
     * must be set before the server loop because connectServerSocket checks it.
     */
    fun startDebugging(activity: FinAppHomeActivity, channelId: String?, serverUrls: List<String>?) {
        if (channelId == null) {
            FLog.e(TAG, "channelId is null!")
            return
        } else if (serverUrls.isNullOrEmpty()) {
            FLog.e(TAG, "serverUrls is null or empty!")
            return
        }

        debugEnabled = true

        pendingCallback?.let {
            MainThreadHandler.getHandler().removeCallbacks(it)
        }

        this.activity = activity
        this.channelId = channelId

        remoteSession = LocalSocketFactory()

        // 确保只被初始化一次
        if (!initialized) {
            // Both calls are process-wide, so they sit behind the initialized flag.
            WebView.setWebContentsDebuggingEnabled(true)

            Stetho.initializeWithDefaults(activity.applicationContext)

            initialized = true
        }

        connectNetworkSocket()

        serverUrls.forEach {
            connectServerSocket(it)
        }
    }

    /**
     * Closes the current dom socket and, once the page list arrives, opens a new one for the page
     * whose title equals webViewId. For example, with list
     * [{"title":"w1","id":"A"},{"title":"w2","id":"B"}], "w2" connects to page B. With no match,
     * the dom socket stays closed and currentWebViewId keeps its old value.
     */
    fun onWebViewAttached(webViewId: String) {
        if (!debugEnabled) {
            return
        }

        if (webViewId == currentWebViewId) {
            return
        }

        closeDomSocket()

        fetchDebugPageList(object : FinSimpleCallback<String>() {

            // Runs on OkHttp's callback thread; the body must be a JSON array or the JSONArray
            // constructor throws. Only the first matching title is used.
            override fun onSuccess(json: String) {
                val pages = JSONArray(json)
                val size = pages.length()
                for (i in 0 until size) {
                    val page = pages.optJSONObject(i)
                    if (page?.optString("title") == webViewId) {
                        // 避免在子线程操作
                        postToMainThread {
                            val pageId = page.optString("id")
                            connectPageSocket("dom", pageId)
                            currentWebViewId = webViewId
                            sendDomDocumentUpdated()
                        }
                        break
                    }
                }
            }

        })
    }

    /**
     * Unlike onWebViewAttached there is no same-id check, so every call closes and reopens the
     * runtime socket for the matching page.
     */
    fun onWebViewNavigated(webViewId: String) {
        if (!debugEnabled) {
            return
        }

        closeRuntimeSocket()

        fetchDebugPageList(object : FinSimpleCallback<String>() {

            override fun onSuccess(json: String) {
                val pages = JSONArray(json)
                val size = pages.length()
                for (i in 0 until size) {
                    val page = pages.optJSONObject(i)
                    if (page?.optString("title") == webViewId) {
                        // 避免在子线程操作
                        postToMainThread {
                            val pageId = page.optString("id")
                            connectPageSocket("runtime", pageId)
                        }
                        break
                    }
                }
            }

        })
    }

    private val objectMapper: ObjectMapper
        get() = objectMapperLazy.value

    /**
     * Code 1000 is a normal closure. Nulling the field turns later sends through ?. into no-ops.
     */
    private fun closeDomSocket() {
        domSocket?.close(1000, "close")
        domSocket = null
    }

    private fun closeNetworkSocket() {
        networkSocket?.close(1000, "close")
        networkSocket = null
    }

    private fun closeRuntimeSocket() {
        runtimeSocket?.close(1000, "close")
        runtimeSocket = null
    }

    private fun closeServerSocket() {
        serverSocket?.close(1000, "close")
        serverSocket = null
    }

    private val okHttpClient: OkHttpClient
        get() {
            return okHttpClientLazy.value
        }

    /**
     * Called for the first relay connection to open. It cancels every other pending attempt, then
     * sends the channel registration message. The socket is accepted only if send returns true;
     * OkHttp returns false when the socket is closing or its queue is full, and in that case the
     * connect-failed dialog is shown instead.
     */
    private fun attachServerSocket(webSocket: WebSocket) {
        // 取消除当前连接外的其他serverSocket连接请求
        serverSockets.forEach {
            if (it != webSocket) {
                FLog.i(TAG, "cancel connecting serverSocket:${it.request().url}")
                it.cancel()
            }
        }
        serverSockets.clear()

        val ctm = RemoteMessageFactory.createChannelMessage(channelId)
        val success = webSocket.send(ctm)
        FLog.i(TAG, "serverSocket send:$ctm \n$success")
        if (success) {
            this.serverSocket = webSocket
        } else {
            showConnectFailedDialog()
        }
    }

    /**
     * Asynchronously requests the "json" page list of this process's WebView devtools endpoint,
     * using the pid in the client id. A transport error or an empty body reports onError with code
     * 0. With no session it returns without calling the callback at all.
     */
    private fun fetchDebugPageList(callback: FinSimpleCallback<String>) {
        val clientId = "webview_devtools_remote_${Process.myPid()}"
        val session = getRemoteSession() ?: return
        val path = session.createUrl(
            clientId,
            "json",
            null,
            null
        )
        val client = createHttpClient(session)
        val request = Request.Builder().run {
            url(path)
            header("Host", "")
            build()
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                FLog.e(TAG, "getDebugPageList onFailure error:$e")
                callback.onError(0, e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                if (body.isNullOrEmpty()) {
                    callback.onError(0, "json is null or empty")
                    return
                }
                callback.onSuccess(body)
            }

        })
    }

    // 连接devtools WebSocket连接（H5页面相关）
    private fun connectPageSocket(socketId: String, pageId: String) {
        // socketId "runtime" fills runtimeSocket, and any other value fills domSocket; the callers
        // pass only "runtime" or "dom".
        val socketName = if (socketId == "runtime") {
            "runtimeSocket"
        } else {
            "domSocket"
        }
        val clientId = "webview_devtools_remote_${Process.myPid()}"
        val session = getRemoteSession() ?: return
        val path = session.createUrl(
            clientId,
            "devtools",
            "page",
            pageId
        )

        FLog.i(TAG, "connectToSocket($socketId) pageId=$pageId")

        val client = createHttpClient(session)
        val socket = client.newWebSocket(Request.Builder().run {
            url(path)
            build()
        }, object : WebSocketListener() {

            override fun onOpen(webSocket: WebSocket, response: Response) {
                FLog.i(TAG, "$socketName onOpen")
            }

            // Frames whose method begins with "Network." are not forwarded; command replies have
            // no method, so optString returns "" and they pass through. Other frames are tagged
            // with socketId and relayed to the server.
            override fun onMessage(webSocket: WebSocket, text: String) {
                FLog.i(TAG, "$socketName onMessage:$text")
                val data = JSONObject(text)
                val method = data.optString("method")
                // 过滤部分网络消息封包
                if (method.startsWith("Network.")) {
                    return
                }
                // 使用 HolderResult 包装socket消息
                val result = HolderResult(
                    DataHolder(socketId, data)
                )
                val ctm = objectMapper.convertValue(result, JSONObject::class.java).toString()
                FLog.i(TAG, "sent to server:$ctm \n${serverSocket?.send(ctm)}")
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                FLog.i(TAG, "$socketName onMessage bytes:$bytes")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "$socketName onClosing code:$code, reason:$reason")
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "$socketName onClosed code:$code, reason:$reason")
            }

            // An EOFException is logged as a plain close; page socket failures trigger no dialog
            // and no reconnect.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (t is EOFException) {
                    FLog.i(TAG, "$socketName onFailure(EOF close)")
                } else {
                    FLog.e(TAG, "$socketName onFailure error:$t, response:$response")
                }
            }

        })

        // The caller has already closed the previous socket of this kind, so assigning here
        // replaces it.
        if (socketId == "runtime") {
            runtimeSocket = socket
        } else {
            domSocket = socket
        }
    }

    /**
     * Callers use this from OkHttp threads to move socket-state changes and dialog work onto the
     * main handler.
     */
    private fun postToMainThread(action: () -> Unit) {
        if (Thread.currentThread() != MainThreadHandler.getHandler()) {
            MainThreadHandler.getHandler().post {
                action.invoke()
            }
        } else {
            action.invoke()
        }
    }

    /**
     * Each call starts one attempt and records it in serverSockets; several calls in a row race,
     * and attachServerSocket keeps the first one that opens.
     */
    private fun connectServerSocket(url: String) {
        if (!debugEnabled) {
            return
        }

        closeServerSocket()
        FLog.i(TAG, "connectToServerSocket url:$url")
        val client = okHttpClient
        val request = Request.Builder().run {
            url(url)
            build()
        }
        val socket = client.newWebSocket(request, object : WebSocketListener() {
            // A closed relay connection ends the session: the socket is dropped and the disconnect
            // dialog, which also releases everything, is shown.
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "serverSocket onClosed code:$code, reason:$reason")
                postToMainThread {
                    closeServerSocket()
                    showDisconnectedDialog()
                }
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                FLog.i(TAG, "serverSocket onOpen")
                postToMainThread {
                    attachServerSocket(webSocket)
                }
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                FLog.i(TAG, "serverSocket onMessage bytes:$bytes")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                FLog.i(TAG, "serverSocket onMessage:$text")
                handleDevToolsMessage(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "serverSocket onClosing code:$code, reason:$reason")
                postToMainThread {
                    closeServerSocket()
                    showDisconnectedDialog()
                }
            }

            // Before any server is accepted, each failed attempt is removed, and the
            // connect-failed dialog appears only when the last one fails. For example, with three
            // URLs, the first two failures are silent and the third shows the dialog. After
            // acceptance, only a failure of the accepted socket counts, so cancelled losers are
            // ignored.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FLog.e(TAG, "serverSocket:$url onFailure error:$t, response:$response")
                postToMainThread {
                    if (serverSocket == null) {
                        serverSockets.remove(webSocket)
                        if (serverSockets.isEmpty()) {
                            showConnectFailedDialog()
                        }
                    } else if (webSocket == serverSocket){
                        closeServerSocket()
                        showDisconnectedDialog()
                    }
                }
            }

        })
        serverSockets.add(socket)
    }

    /**
     * Parses every relay frame on the listener thread. Type 0 carries {"data":{"target":...,
     * "data":{...}}}, and the inner object is written to the local socket named by target; an
     * unknown target or a missing inner object is ignored. Type 2 signals events, and any other
     * type is dropped.
     */
    private fun handleDevToolsMessage(text: String) {
        val jsonObject = JSONObject(text)
        val type = jsonObject.optInt("type", -1)
        when (type) {
            /**
             * 0: 接收server消息（data中类型为application/json）
             * 2: 操作通知（如 peerSocketClosed）
             */
            0 -> {
                val data = jsonObject.optJSONObject("data")
                val json = data?.optJSONObject("data") ?: return
                val ctm = json.toString()
                val target = data.optString("target")
                when (target) {
                    "network" -> {
                        FLog.i(TAG, "write to networkSocket:$ctm \n${networkSocket?.send(ctm)}")
                    }
                    "runtime" -> {
                        // Page sockets never receive "Network." commands from the server, while
                        // the "network" target passes everything to the inspector socket.
                        val method = json.optString("method")
                        if (!method.startsWith("Network.")) {
                            FLog.i(TAG, "write to runtimeSocket:$ctm \n${runtimeSocket?.send(ctm)}")
                        }
                    }
                    "dom" -> {
                        val method = json.optString("method")
                        if (!method.startsWith("Network.")) {
                            FLog.i(TAG, "write to domSocket:$ctm \n${domSocket?.send(ctm)}")
                        }
                    }
                }
            }
            2 -> {
                val data = jsonObject.optJSONObject("data")
                // Only a peerSocketClosed event carrying this session's channelId shows the
                // disconnect dialog; events for other channels are ignored.
                if (data != null && data.optString("event") == "peerSocketClosed") {
                    val socketData = data.optJSONObject("data")
                    if (socketData != null) {
                        val channelId = socketData.optString("channelId")
                        if (channelId == this.channelId) {
                            postToMainThread {
                                showDisconnectedDialog()
                            }
                        }
                    }
                }
            }
        }
    }

}

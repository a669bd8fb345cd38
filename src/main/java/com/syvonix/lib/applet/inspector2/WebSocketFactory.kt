package com.syvonix.lib.applet.inspector2

import com.syvonix.xlog.FLog
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** Opens an applet's WebSockets on the given client, logging each for the SDK's network inspection. */
class WebSocketFactory(private val client: OkHttpClient) {
    fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket {
        FLog.d("WebSocketFactory", "open ${request.url}")
        return client.newWebSocket(request, listener)
    }
}

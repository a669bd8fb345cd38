/*
 * Exposes four string-named UDP operations to the applet bridge, checks their JSON parameters and
 * hands the work to a UdpSocketManager that keeps sockets by socketId. Each handler answers
 * synchronously with a success or failure result turned into a string, while the callback form of
 * invoke does nothing. The calls are meant to run in order: createUDPSocket registers an id,
 * bindUDPPort opens the socket and starts receiving, sendUDPMessage sends datagrams and
 * closeUDPSocket closes it. Incoming datagrams and receive errors are not returned here but are
 * pushed as events by the manager, and onDestroy closes every socket.
 */
package com.syvonix.lib.applet.api.udp

import android.util.Base64
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class UdpApi(private val activity: FinAppHomeActivity) : SyncApi(activity) {

    companion object {
        private const val API_CREATE_UDP_SOCKET = "createUDPSocket"
        private const val API_BIND_UDP_PORT = "bindUDPPort"
        private const val API_SEND_UDP_MESSAGE = "sendUDPMessage"
        private const val API_CLOSE_UDP_SOCKET = "closeUDPSocket"
    }

    /**
     * Created on the first invoke call, so onDestroy does nothing through the safe call if no UDP
     * API was ever invoked.
     */
    private var udpSocketManager: UdpSocketManager? = null

    override fun apis(): Array<String> {
        return arrayOf(
                API_CREATE_UDP_SOCKET,
                API_BIND_UDP_PORT,
                API_SEND_UDP_MESSAGE,
                API_CLOSE_UDP_SOCKET
        )
    }

    /**
     * Event names outside apis() fall through to null, so they get no result at all.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        if (udpSocketManager == null)
            udpSocketManager = UdpSocketManager(activity)
        return when (event) {
            API_CREATE_UDP_SOCKET -> {
                createUdpSocket(param)
            }
            API_BIND_UDP_PORT -> {
                bindUdpPort(param)
            }
            API_SEND_UDP_MESSAGE -> sendUdpMessage(param)
            API_CLOSE_UDP_SOCKET -> closeUdpSocket(param)
            else -> null
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
    }

    /**
     * The socket is closed but stays registered in the manager, so a later bindUDPPort with the
     * same id reopens it and createUDPSocket with that id still reports that it already exists.
     */
    private fun closeUdpSocket(param: JSONObject): String {
        if (JsonUtils.isJsonObjectEmpty(param))
            return getFailureRes(API_CLOSE_UDP_SOCKET, "param is empty").toString()
        val socketId = param.optString("socketId")
        if (socketId.isNullOrBlank())
            return getFailureRes(API_CLOSE_UDP_SOCKET, "socketId is $socketId").toString()
        return if (udpSocketManager!!.close(socketId))
            m.c(getSuccessRes(API_CLOSE_UDP_SOCKET))
        else
            getFailureRes(API_CLOSE_UDP_SOCKET, "UDP Socket with socketId $socketId does not exist").toString()
    }

    private fun sendUdpMessage(param: JSONObject): String {
        if (JsonUtils.isJsonObjectEmpty(param))
            return getFailureRes(API_SEND_UDP_MESSAGE, "param is empty").toString()
        val socketId = param.optString("socketId")
        if (socketId.isNullOrBlank())
            return getFailureRes(API_SEND_UDP_MESSAGE, "socketId is $socketId").toString()
        val remoteAddress = param.optString("address")
        if (remoteAddress.isNullOrBlank())
            return getFailureRes(API_SEND_UDP_MESSAGE, "address is $remoteAddress").toString()
        // optInt turns a missing or non-numeric port into the -1 sentinel, which is rejected; port
        // 0 passes this check.
        val remotePort = param.optInt("port", -1)
        if (remotePort == -1)
            return getFailureRes(API_SEND_UDP_MESSAGE, "port is $remotePort").toString()
        // isNull is true both for a missing key and for an explicit JSON null.
        if (param.isNull("message"))
            return getFailureRes(API_SEND_UDP_MESSAGE, "message is null").toString()
        val message = try {
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, and its
            // message becomes the failure text.
            Base64.decode(param.optString("message"), 0)
        } catch (e: IllegalArgumentException) {
            return getFailureRes(API_SEND_UDP_MESSAGE, e.message ?: "").toString()
        }
        // offset defaults to 0 and a missing or negative length means the whole decoded array; for
        // example "AQID" decodes to 3 bytes, so without a length 3 bytes are sent. offset plus
        // length must fit in the array, otherwise the socket's send reports the exception message.
        val offset = param.optInt("offset")
        val length0 = param.optInt("length", -1)
        val length = if (length0 >= 0) length0 else message.size
        val errMsg = udpSocketManager!!.send(socketId, remoteAddress, remotePort, message, offset, length)
        // The socket layer returns null on success and an error text otherwise, so a non-null
        // value picks the failure branch.
        return errMsg?.let {
            getFailureRes(API_SEND_UDP_MESSAGE, errMsg).toString()
        } ?: m.c(getSuccessRes(API_SEND_UDP_MESSAGE))
    }

    private fun bindUdpPort(param: JSONObject): String {
        if (JsonUtils.isJsonObjectEmpty(param))
            return getFailureRes(API_BIND_UDP_PORT, "param is empty").toString()
        val socketId = param.optString("socketId")
        if (socketId.isNullOrBlank())
            return getFailureRes(API_BIND_UDP_PORT, "socketId is $socketId").toString()
        // A missing port becomes null, which asks the system to pick a free local port.
        val port = param.optInt("port", -1)
        val result = udpSocketManager!!.bind(socketId, if (port != -1) port else null)
        val localPort = result.first
        // Success needs a non-null, non-negative bound port, and that port is echoed back under
        // "port".
        if (localPort != null && localPort >= 0)
            return m.c(getSuccessRes(API_BIND_UDP_PORT).put("port", localPort))
        val message = result.second
        // If the bind produced no exception text, the message reads "bound port is null".
        return getFailureRes(API_BIND_UDP_PORT, if (!message.isNullOrBlank()) message else "bound port is $localPort").toString()
    }

    private fun createUdpSocket(param: JSONObject): String {
        if (JsonUtils.isJsonObjectEmpty(param))
            return getFailureRes(API_CREATE_UDP_SOCKET, "param is empty").toString()
        val socketId = param.optString("socketId")
        if (socketId.isNullOrBlank())
            return getFailureRes(API_CREATE_UDP_SOCKET, "socketId is $socketId").toString()
        // Only registers the id; no operating-system socket exists until bindUDPPort.
        return if (udpSocketManager!!.create(socketId))
            m.c(getSuccessRes(API_CREATE_UDP_SOCKET))
        else
            getFailureRes(API_CREATE_UDP_SOCKET, "UDP Socket with socketId $socketId already exist").toString()
    }

    override fun onDestroy() {
        udpSocketManager?.closeAll()
    }

}

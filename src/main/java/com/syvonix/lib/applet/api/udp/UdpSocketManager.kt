/*
 * Keeps the UdpSocket instances in a list and finds them by socketId with a linear search; create
 * refuses duplicate ids, so each id matches at most one entry. The manager is also the Callback
 * for every socket it creates, turning received datagrams and errors into JSON events that are
 * dispatched on the UI thread through notifyServiceSubscribeHandler. Entries are removed only by
 * closeAll.
 */
package com.syvonix.lib.applet.api.udp

import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class UdpSocketManager(private val activity: FinAppHomeActivity) : UdpSocket.Callback {
    private val udpSockets by lazy { ArrayList<UdpSocket>() }

    private fun socketNotFoundMessage(socketId: String) = "UDP Socket with socketId \"$socketId\" does not exist"

    fun create(socketId: String): Boolean {
        if (udpSockets.find { it.socketId == socketId } == null) {
            udpSockets.add(UdpSocket(socketId, this))
            return true
        }
        return false
    }

    /**
     * Closes but does not remove the entry, so the id stays taken for create and usable for bind.
     */
    fun close(socketId: String): Boolean {
        val find = udpSockets.find { it.socketId == socketId }
        return if (find != null) {
            find.close()
            true
        } else
            false
    }

    fun closeAll() {
        udpSockets.forEach { it.close() }
        udpSockets.clear()
    }

    fun bind(socketId: String, port: Int?): Pair<Int?, String?> {
        val find = udpSockets.find { it.socketId == socketId }
        if (find != null) {
            return find.bind(port)
        }
        // A null port tells UdpApi the bind failed, and this text becomes its error message.
        return null to socketNotFoundMessage(socketId)
    }

    fun send(socketId: String, address: String, port: Int, message: ByteArray, offset: Int, length: Int): String? {
        val find = udpSockets.find { it.socketId == socketId }
        if (find != null) {
            return find.send(address, port, message, offset, length)
        }
        return socketNotFoundMessage(socketId)
    }

    /**
     * Called on a socket's receive thread; the JSON is built there and the event is sent from the
     * UI thread.
     */
    override fun onMessage(socketId: String, remoteAddress: String, family: String, remotePort: Int, size: Int, message: String) {
        try {
            val json = JSONObject()
                    .put("socketId", socketId)
                    .put("address", remoteAddress)
                    .put("family", family)
                    .put("port", remotePort)
                    .put("size", size)
                    .put("message", message)
            activity.runOnUiThread {
                val data = if (json is JSONObject) m.c(json)
                else json.toString()
                activity.notifyServiceSubscribeHandler("onUDPMessage", data, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The error event carries only the message, not the socketId of the socket that failed.
     */
    override fun onError(errMsg: String) {
        try {
            val json = JSONObject()
                    .put("errMsg", errMsg)
            activity.runOnUiThread {
                val data = if (json is JSONObject) m.c(json)
                else json.toString()
                activity.notifyServiceSubscribeHandler("onUDPError", data, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

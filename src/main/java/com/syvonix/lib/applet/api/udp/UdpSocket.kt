/*
 * Wraps one DatagramSocket for a socketId together with a background thread that receives on it.
 * bind creates the socket on a requested or system-chosen port, records localPort and starts the
 * receive thread. receiveLoop blocks in receive, Base64-encodes each datagram and reports it
 * through Callback.onMessage, while a failure on the still-active socket is reported through
 * onError and closes the socket. close clears running and localPort and closes the socket, which
 * ends a blocked receive. running and localPort are volatile because the receive thread and the
 * calling thread both read them.
 */
package com.syvonix.lib.applet.api.udp

import android.util.Base64
import com.welvilio.sdk.agent.d.a.c_2
import com.syvonix.lib.applet.client.FinAppTrace
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketException

class UdpSocket(val socketId: String, private val callback: Callback) {

    companion object {
        private const val TAG = "UDPSocket"
    }

    interface Callback {
        fun onError(errMsg: String)
        fun onMessage(socketId: String, remoteAddress: String, family: String, remotePort: Int, size: Int, message: String)
    }

    private var socket: DatagramSocket? = null
    private var thread: Thread? = null
    @Volatile
    private var running: Boolean = false

    @Volatile
    private var localPort: Int? = null

    /**
     * One 1024-byte buffer and packet are reused for every receive, so datagrams longer than 1024
     * bytes are cut to that size.
     */
    private val receiveByte by lazy { ByteArray(1024) }
    private val datagramPacket by lazy { DatagramPacket(receiveByte, receiveByte.size) }

    private fun receiveLoop() {
        // Captures the socket this loop serves, so that after close or a rebind that replaces it,
        // an exception from receive ends the loop quietly instead of firing onError.
        val current = socket
        while (running) {
            try {
                current?.receive(datagramPacket)
            } catch (e: Exception) {
                e.printStackTrace()
                if (!running || current !== socket) {
                    break
                }
                callback.onError(e.message ?: "")
                close()
                break
            }
            val length = datagramPacket.length
            // Only the first length bytes are encoded, and NO_WRAP keeps the text on one line.
            val message = Base64.encodeToString(datagramPacket.data, 0, length, Base64.NO_WRAP)
            FinAppTrace.d(TAG, "receiveMessage message : $message")
            val remoteAddress = datagramPacket.address
            val family = if (remoteAddress is Inet6Address) "IPv6" else "IPv4"
            val remotePort = datagramPacket.port
            callback.onMessage(socketId, remoteAddress.hostAddress, family, remotePort, length, message)
            // Reset the packet length for the next receive
            datagramPacket.length = 1024
        }
    }

    private fun startThread() {
        val thread = Thread(Runnable {
            receiveLoop()
        })
        // running must be true before the thread begins, or the loop would exit at once.
        running = true
        c_2.e(thread)
        this.thread = thread
    }

    /**
     * Returns null on success and the exception message, or an empty string, on failure; getByName
     * may do a DNS lookup for host names.
     */
    fun send(address: String, port: Int, message: ByteArray, offset: Int, length: Int): String? {
        FinAppTrace.d(TAG, "sendMessage : $address, $port, $message, $offset, $length")
        return try {
            val inetAddress = InetAddress.getByName(address)
            val packet = DatagramPacket(message, offset, length, inetAddress, port)
            socket?.send(packet)
            if (FinAppTrace.isLogEnable)
                FinAppTrace.d(TAG, "sendMessage succeed : ${String(message)}, $address, $port")
            null
        } catch (e: Exception) {
            if (FinAppTrace.isLogEnable)
                FinAppTrace.d(TAG, "sendMessage failed : ${String(message)}, $address, $port")
            e.message ?: ""
        }
    }

    /**
     * Given a port with no open socket it creates one; given a port that differs from the bound
     * one it closes first and rebinds, so bind(8000) after 9000 moves to 8000. A null port keeps
     * an existing socket and just returns its port. On SocketException the returned port is
     * whatever localPort holds afterwards, which is null if close had cleared it.
     */
    fun bind(port: Int?): Pair<Int?, String?> {
        var exception: SocketException? = null
        try {
            if (port != null) {
                if (localPort == null) {
                    createSocket(port)
                } else {
                    if (port != localPort) {
                        close()
                    }
                    createSocket(port)
                }
            } else {
                if (localPort == null) {
                    createSocket(null)
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
            exception = e
        }
        return localPort to exception?.localizedMessage
    }

    private fun createSocket(port: Int?) {
        // The no-argument constructor binds to any free local port, which localPort then reports.
        socket = if (port != null) DatagramSocket(port) else DatagramSocket()
        localPort = socket?.localPort
        startThread()
    }

    /**
     * Clearing running first lets the receive loop treat the exception from the closed socket as a
     * normal stop. The instance can be bound again later.
     */
    fun close() {
        running = false
        try {
            thread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        socket?.close()
        localPort = null
    }

}

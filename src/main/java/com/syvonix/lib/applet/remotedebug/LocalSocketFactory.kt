package com.syvonix.lib.applet.remotedebug

import android.net.LocalSocket
import android.net.LocalSocketAddress
import okhttp3.Dns
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import javax.net.SocketFactory

/**
 * Lets okhttp talk to a local (abstract unix) socket of this device, such as the WebView's
 * devtools socket: the socket name travels as the url's host, which resolves to a loopback
 * address and is opened as a LocalSocket.
 */
internal class LocalSocketFactory : SocketFactory(), Dns {

    private val names = HashMap<InetAddress, String>()

    /** http://<socketName>/<path...> for the given local socket. */
    fun createUrl(socketName: String, vararg path: String?): String =
        "http://$socketName/" + path.filterNotNull().joinToString("/")

    override fun lookup(hostname: String): List<InetAddress> {
        val address = InetAddress.getByAddress(hostname, byteArrayOf(127, 0, 0, 1))
        synchronized(names) { names[address] = hostname }
        return listOf(address)
    }

    private fun nameOf(address: InetAddress?): String =
        synchronized(names) { names[address] } ?: address?.hostName.orEmpty()

    override fun createSocket(): Socket = LocalSocketAdapter()

    override fun createSocket(host: String, port: Int): Socket =
        LocalSocketAdapter().also { it.connect(InetSocketAddress(lookup(host)[0], port)) }

    override fun createSocket(host: String, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        createSocket(host, port)

    override fun createSocket(host: InetAddress, port: Int): Socket =
        LocalSocketAdapter().also { it.connect(InetSocketAddress(host, port)) }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        createSocket(address, port)

    private inner class LocalSocketAdapter : Socket() {
        private val local = LocalSocket()
        private var connected = false

        override fun connect(endpoint: SocketAddress, timeout: Int) {
            val name = nameOf((endpoint as InetSocketAddress).address)
            local.connect(LocalSocketAddress(name, LocalSocketAddress.Namespace.ABSTRACT))
            connected = true
        }

        override fun connect(endpoint: SocketAddress) = connect(endpoint, 0)

        override fun isConnected(): Boolean = connected

        override fun getInputStream(): InputStream = local.inputStream

        override fun getOutputStream(): OutputStream = local.outputStream

        override fun setSoTimeout(timeout: Int) {
            local.soTimeout = timeout
        }

        override fun shutdownInput() = local.shutdownInput()

        override fun shutdownOutput() = local.shutdownOutput()

        override fun close() {
            connected = false
            local.close()
        }
    }
}

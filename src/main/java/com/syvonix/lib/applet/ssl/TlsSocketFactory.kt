/*
 * Socket factory that hands every call to the default TLS context's factory and, on Android
 * versions before Lollipop, limits each returned SSL socket to TLSv1.2. All five createSocket
 * overloads route through enableTlsProtocols, and cipher suite queries go straight to the
 * delegate.
 */
package com.syvonix.lib.applet.ssl

import android.os.Build
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * The constructor can throw because SSLContext.getInstance and init run while the delegate field
 * is being initialised.
 */
internal class TlsSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
constructor() : SSLSocketFactory() {
    private val tlsProtocols = arrayOf("TLSv1.2")
    /**
     * Calling init with nulls uses the platform's default key managers, trust managers and random
     * source.
     */
    private val delegate: SSLSocketFactory = let { SSLContext.getInstance("TLS") }
        .apply { init(null, null, null) }
        .socketFactory

    /**
     * Replaces the enabled protocol list outright, so older protocols that the platform enables by
     * default are switched off, while non-SSL sockets and newer Android versions are returned
     * untouched.
     */
    private fun enableTlsProtocols(socket: Socket): Socket {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            && socket is SSLSocket) {
            socket.enabledProtocols = tlsProtocols
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(
        s: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ): Socket {
        // This overload layers TLS over the already connected socket s, and autoClose decides
        // whether closing the SSL socket also closes s.
        val ss = delegate.createSocket(s, host, port, autoClose)
        return enableTlsProtocols(ss)
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val ss = delegate.createSocket(host, port)
        return enableTlsProtocols(ss)
    }

    @Throws(IOException::class)
    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket {
        val ss = delegate.createSocket(host,  port, localHost, localPort)
        return enableTlsProtocols(ss)
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val ss = delegate.createSocket(host, port)
        return enableTlsProtocols(ss)
    }

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        val ss = delegate.createSocket(address, port, localAddress, localPort)
        return enableTlsProtocols(ss)
    }
}

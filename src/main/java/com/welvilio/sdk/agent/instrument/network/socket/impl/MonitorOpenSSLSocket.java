/*
 * An OpenSSL socket that carries a StreamMonitor, so traffic on it can be tied to a
 * NetworkTransaction. Each constructor builds the socket first, then picks a monitor: the one
 * MonitorRegistry already holds for this socket, or else a new one. Constructors given a remote
 * port set it on the monitor. Those given an InetAddress also record its host through NetUtils.
 */
package com.welvilio.sdk.agent.instrument.network.socket.impl;

import com.android.org.conscrypt.OpenSSLSocketImpl;
import com.android.org.conscrypt.SSLParametersImpl;
import com.welvilio.sdk.agent.engine.network.socket.business.NetworkSocketTracer;
import com.welvilio.sdk.util.NetUtils;
import com.welvilio.sdk.netdata.MonitorRegistry;
import com.welvilio.sdk.netdata.NetworkTransaction;
import com.welvilio.sdk.netdata.StreamMonitor;

import java.net.InetAddress;
import java.net.Socket;

/**
 * A {@link OpenSSLSocketImpl} that keeps a {@link StreamMonitor} with the remote port
 * and the request data bound to it.
 */
public final class MonitorOpenSSLSocket extends OpenSSLSocketImpl implements NetworkSocketTracer {

    private StreamMonitor monitor;

    protected MonitorOpenSSLSocket(SSLParametersImpl sslParameters) {
        super(sslParameters);
        // No port is set here, since this form is given none.
        this.initMonitor(this);
    }

    @Override
    public void setTransaction(NetworkTransaction transaction) {
        // The okhttp interceptor calls this once the connection is known; the transaction is
        // stored on the monitor, not on the socket.
        monitor.setTransaction(transaction);
    }

    protected MonitorOpenSSLSocket(String host, int port, SSLParametersImpl sslParameters) {
        super(host, port, sslParameters);
        this.initMonitor(this);
        this.monitor.setPort(port);
    }

    protected MonitorOpenSSLSocket(InetAddress address, int port, SSLParametersImpl sslParameters) {
        super(address, port, sslParameters);
        this.initMonitor(this);
        NetUtils.recordAddress(NetUtils.hostOf(address));
        this.monitor.setPort(port);
    }

    protected MonitorOpenSSLSocket(String host, int port, InetAddress clientAddress, int clientPort,
                                   SSLParametersImpl sslParameters) {
        super(host, port, clientAddress, clientPort, sslParameters);
        this.initMonitor(this);
        this.monitor.setPort(port);
    }

    protected MonitorOpenSSLSocket(InetAddress address, int port, InetAddress clientAddress,
                                   int clientPort, SSLParametersImpl sslParameters) {
        super(address, port, clientAddress, clientPort, sslParameters);
        this.initMonitor(this);
        NetUtils.recordAddress(NetUtils.hostOf(address));
        this.monitor.setPort(port);
    }

    private void initMonitor(Socket socket) {
        // Runs after super returns, since a constructor must call super first. A registry miss
        // yields a fresh monitor, so the field is never null afterwards.
        StreamMonitor monitor = MonitorRegistry.findMonitor(socket);
        if (monitor != null) {
            this.monitor = monitor;
        } else {
            this.monitor = new StreamMonitor();
        }
    }
}

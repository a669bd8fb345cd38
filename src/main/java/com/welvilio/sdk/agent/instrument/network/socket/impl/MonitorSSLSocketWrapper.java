/*
 * A TLS wrapper over an existing socket that carries a StreamMonitor, so a transaction passed to
 * setTransaction lands on the monitor tracking this connection.
 */
package com.welvilio.sdk.agent.instrument.network.socket.impl;

import com.android.org.conscrypt.OpenSSLSocketImplWrapper;
import com.android.org.conscrypt.SSLParametersImpl;
import com.welvilio.sdk.agent.engine.network.socket.business.NetworkSocketTracer;
import com.welvilio.sdk.netdata.MonitorRegistry;
import com.welvilio.sdk.netdata.NetworkTransaction;
import com.welvilio.sdk.netdata.StreamMonitor;

import java.io.IOException;
import java.net.Socket;

/**
 * A {@link OpenSSLSocketImplWrapper} that keeps a {@link StreamMonitor} with the remote port
 * and the request data bound to it.
 */
public final class MonitorSSLSocketWrapper extends OpenSSLSocketImplWrapper implements NetworkSocketTracer {

    private StreamMonitor monitor;

    protected MonitorSSLSocketWrapper(Socket socket, String hostname, int port, boolean autoClose,
                                      SSLParametersImpl sslParameters) throws IOException {
        super(socket, hostname, port, autoClose, sslParameters);
        // Looks up the wrapped socket rather than this wrapper, so a monitor already registered
        // for the underlying connection is reused; otherwise a fresh one is used. The port is set
        // in both cases.
        StreamMonitor monitor = MonitorRegistry.findMonitor(socket);
        if (monitor != null) {
            this.monitor = monitor;
        } else {
            this.monitor = new StreamMonitor();
        }
        this.monitor.setPort(port);
    }

    @Override
    public void setTransaction(NetworkTransaction transaction) {
        monitor.setTransaction(transaction);
    }
}

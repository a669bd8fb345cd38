package com.welvilio.sdk.agent.instrument.network.socket.impl;

import java.net.PlainSocketImpl;

import com.welvilio.sdk.agent.engine.network.socket.business.PlainSocketTracer;
import com.welvilio.sdk.netdata.NetworkTransaction;
import com.welvilio.sdk.netdata.StreamMonitor;

/**
 * A {@link PlainSocketImpl} that keeps a {@link StreamMonitor} and binds request data to it.
 */
public final class MonitorPlainSocket extends PlainSocketImpl implements PlainSocketTracer {

    /**
     * Each impl owns a new monitor; it is never looked up in the registry.
     */
    private StreamMonitor monitor = new StreamMonitor();

    @Override
    public void setTransaction(NetworkTransaction transaction) {
        this.monitor.setTransaction(transaction);
    }

    @Override
    public StreamMonitor getMonitor() {
        return monitor;
    }

}

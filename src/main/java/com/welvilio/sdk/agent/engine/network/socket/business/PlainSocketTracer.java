package com.welvilio.sdk.agent.engine.network.socket.business;

import com.welvilio.sdk.netdata.NetworkTransaction;
import com.welvilio.sdk.netdata.StreamMonitor;

/** A monitored plain socket: the request it carries is bound to its stream monitor. */
public interface PlainSocketTracer {
    void setTransaction(NetworkTransaction transaction);

    StreamMonitor getMonitor();
}

package com.welvilio.sdk.agent.engine.network.socket.business;

import com.welvilio.sdk.netdata.NetworkTransaction;

/** A monitored SSL socket: the request it carries is bound to it. */
public interface NetworkSocketTracer {
    void setTransaction(NetworkTransaction transaction);
}

package com.welvilio.sdk.agent.instrument.network.okhttp.impl;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.netdata.NetworkTransaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * The requests in flight, keyed by the identity of their okhttp call. It is the event listener
 * factory of monitored clients: while the agent runs, each call gets its transaction, which
 * leaves when it ends.
 */
public final class TransactionRegistry {

    private static final Map<Integer, NetworkTransaction> CALLS = new ConcurrentHashMap<>();

    private TransactionRegistry() {
    }

    public static EventListener create(Call call) {
        if (AgentCore.get() == null) {
            return EventListener.NONE;
        }
        NetworkTransaction transaction = new NetworkTransaction(call.request().url().toString(), call.request().method(),
                call.request().url().host());
        CALLS.put(System.identityHashCode(call), transaction);
        return transaction;
    }

    public static NetworkTransaction find(int callHash) {
        return CALLS.get(callHash);
    }

    public static void remove(Call call) {
        CALLS.remove(System.identityHashCode(call));
    }
}

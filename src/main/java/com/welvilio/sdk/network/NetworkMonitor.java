package com.welvilio.sdk.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the network events of the request monitor to the listeners. */
public final class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void register(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(NetworkListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(NetworkEvent event) {
        for (NetworkListener listener : listeners) {
            listener.onNetworkEvent(event);
        }
    }
}

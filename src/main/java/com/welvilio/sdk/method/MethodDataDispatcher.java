package com.welvilio.sdk.method;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each traced method call (clicks, inflation, parsing, ...) to the listeners. */
public final class MethodDataDispatcher {

    private static final MethodDataDispatcher INSTANCE = new MethodDataDispatcher();

    private final List<MethodDataListener> listeners = new CopyOnWriteArrayList<>();

    public static MethodDataDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(MethodDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MethodDataListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(MethodData methodData) {
        for (MethodDataListener listener : listeners) {
            listener.onMethodData(methodData);
        }
    }
}

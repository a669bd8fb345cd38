package com.welvilio.sdk.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the lifecycle calls the page hooks report to the listeners. */
public final class LifecycleMonitor {

    private static final LifecycleMonitor INSTANCE = new LifecycleMonitor();

    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(LifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(LifecycleEvent event) {
        for (LifecycleListener listener : listeners) {
            listener.onLifecycleEvent(event);
        }
    }
}

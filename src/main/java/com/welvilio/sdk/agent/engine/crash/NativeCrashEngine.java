package com.welvilio.sdk.agent.engine.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Native crashes: reported by the SDK's native library, which is not on this device. */
public final class NativeCrashEngine {

    private static final NativeCrashEngine INSTANCE = new NativeCrashEngine();

    private final List<NativeCrashListener> listeners = new CopyOnWriteArrayList<>();

    public static NativeCrashEngine getInstance() {
        return INSTANCE;
    }

    public void addListener(NativeCrashListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NativeCrashListener listener) {
        listeners.remove(listener);
    }
}

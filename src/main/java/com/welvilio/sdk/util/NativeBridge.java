package com.welvilio.sdk.util;

import com.welvilio.sdk.logging.LoggerFactory;

/** The SDK's native library (ping); not on this device, so it stays unloaded. */
public final class NativeBridge {

    private static final NativeBridge INSTANCE = new NativeBridge();
    private volatile boolean loaded;

    public static NativeBridge getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        try {
            System.loadLibrary("apm-native");
            loaded = true;
        } catch (Throwable e) {
            LoggerFactory.getLogger().warn("native library not loaded: %s", e);
        }
    }
}

package com.welvilio.sdk.agent.jsbridge;

import com.welvilio.sdk.webview.BusDataHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands what web pages report over the JS bridge to the registered callbacks. */
public final class JsBridgeManager {

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    private final List<ReportCallback> callbacks = new CopyOnWriteArrayList<>();

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    public void register(ReportCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ReportCallback callback) {
        callbacks.remove(callback);
    }

    public void report(BusDataHolder holder) {
        for (ReportCallback callback : callbacks) {
            callback.onReport(holder);
        }
    }
}

/*
 * Supplies one shared Handler bound to a background HandlerThread named
 * "Monitor-quinox-jerk-loop". The thread starts when the class initializes, and each getHandler
 * call returns the same instance.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import android.os.Handler;
import android.os.HandlerThread;

public final class MonitorHandler {
    private static LooperHandler monitorLoop = new LooperHandler("quinox-jerk-loop");

    private static final class LooperHandler {
        private Handler      handler  = null;

        public LooperHandler(String name) {
            HandlerThread ht = new HandlerThread("Monitor-".concat(String.valueOf(name)));
            // getLooper waits for a started thread's Looper, so start must come first.
            ht.start();
            handler = new Handler(ht.getLooper());
        }

        public final Handler getHandler() {
            return handler;
        }
    }
    public static Handler getHandler() {
        return monitorLoop.getHandler();
    }
}

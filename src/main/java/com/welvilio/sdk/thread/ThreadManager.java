package com.welvilio.sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Named worker threads of the SDK: one HandlerThread per name, made on first use. */
public final class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final Map<String, HandlerThread> threads = new HashMap<>();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /** The looper of the named thread, which is started when it is not running. */
    public synchronized Looper getLooper(String name) {
        HandlerThread thread = threads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            threads.put(name, thread);
        }
        return thread.getLooper();
    }

    public synchronized void stopThread(String name) {
        HandlerThread thread = threads.remove(name);
        if (thread != null) {
            thread.quitSafely();
        }
    }

    /** True when the handler runs on the live thread of that name. */
    public synchronized boolean isHandlerValid(String name, Handler handler) {
        HandlerThread thread = threads.get(name);
        return handler != null && thread != null && thread.isAlive() && handler.getLooper() == thread.getLooper();
    }
}

package com.welvilio.sdk.agent.engine.crash.anr;

import android.os.Handler;
import android.os.Looper;

import com.welvilio.sdk.agent.engine.crash.AnrListener;
import com.welvilio.sdk.crashdata.AnrEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ANR watch: while it has listeners, a watchdog thread posts a tick to the main thread every
 * 5 seconds; a tick still not run after 5 seconds is an ANR, reported once per hang.
 */
public final class AnrEngine {

    private static final long TIMEOUT_MS = 5000;
    private static final AnrEngine INSTANCE = new AnrEngine();

    private final List<AnrListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile long tick;
    private Thread watchdog;

    public static AnrEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(AnrListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (watchdog == null) {
            watchdog = new Thread(this::watch, "BR-ANR-Watchdog");
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    public synchronized void removeListener(AnrListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && watchdog != null) {
            watchdog.interrupt();
            watchdog = null;
        }
    }

    private void watch() {
        boolean reported = false;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                final long sent = ++tick;
                final long[] seen = {0};
                main.post(() -> seen[0] = sent);
                Thread.sleep(TIMEOUT_MS);
                if (seen[0] == sent) {
                    reported = false;
                } else if (!reported) {
                    reported = true;
                    AnrEvent anr = new AnrEvent(TIMEOUT_MS, Looper.getMainLooper().getThread().getStackTrace());
                    for (AnrListener listener : listeners) {
                        listener.onAnr(anr);
                    }
                }
            }
        } catch (InterruptedException ignored) {
        }
    }
}

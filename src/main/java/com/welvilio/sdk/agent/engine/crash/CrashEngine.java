package com.welvilio.sdk.agent.engine.crash;

import com.welvilio.sdk.agent.business.entity.CrashEntity;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.crashdata.CrashEvent;
import com.welvilio.sdk.util.TimeUtils;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java crashes: while it has listeners, it is the default uncaught exception handler; it tells
 * the listeners, hands a fatal crash event to the observers, then passes the crash on to the
 * handler it replaced.
 */
public final class CrashEngine implements Thread.UncaughtExceptionHandler {

    private static final CrashEngine INSTANCE = new CrashEngine();

    private final List<CrashListener> listeners = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(CrashListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public synchronized void removeListener(CrashListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashEvent crash = new CrashEvent(thread, throwable);
        for (CrashListener listener : listeners) {
            listener.onCrash(crash);
        }
        CrashEntity entity = new CrashEntity();
        entity.fatal = true;
        entity.causeName = throwable.getClass().getName();
        entity.stack = Log.getStackTraceString(throwable);
        EventBean bean = new EventBean("crash", entity);
        bean.setTime(TimeUtils.currentTime());
        bean.prepare();
        ObserverHub.applyFilters(ObserverHub.EventKind.CRASH, bean);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

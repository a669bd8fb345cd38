package com.welvilio.sdk.agent.engine.state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.core.AgentConfig;
import com.welvilio.sdk.heartbeat.HeartbeatManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground and background: the app is in the foreground while one of its activities is
 * started. Each change is told to the listeners and the heartbeat.
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private Application app;
    private int startedActivities;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    /** Watches the activities of this app (and no longer those of an app watched before). */
    public synchronized void start(Application app) {
        if (this.app != null) {
            this.app.unregisterActivityLifecycleCallbacks(this);
        }
        this.app = app;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void register(AppStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            changed(AppStateData.FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            changed(AppStateData.BACKGROUND);
        }
    }

    private void changed(AppStateData state) {
        AgentConfig.getInstance().setBackground(state == AppStateData.BACKGROUND);
        HeartbeatManager.getInstance().onAppStateChanged(state, false);
        for (AppStateListener listener : listeners) {
            listener.onAppStateChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

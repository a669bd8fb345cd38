/*
 * Forwards Android activity lifecycle events to registered ActivityCallback listeners through one
 * process-wide instance. Adding a listener hooks the dispatcher into the Application taken from
 * AppContext if it is not already hooked; removing the last listener unhooks it. Each forwarded
 * lifecycle method passes an event name such as "onCreate" to dispatch, which copies the listener
 * list under the read lock and calls each listener after releasing it. Resume also records the
 * activity weakly for getCurrentActivity; save-instance-state and destroy are not forwarded.
 */
package com.welvilio.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.welvilio.sdk.util.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * The write lock covers list changes together with the registered flag in register/unregister;
     * the read lock covers only the copy taken in dispatch.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private final List<ActivityCallback> callbacks = Collections.synchronizedList(new ArrayList<ActivityCallback>());

    /**
     * Null until the first resume; held weakly so this reference alone does not keep an activity
     * from being garbage collected.
     */
    private WeakReference<Activity> currentActivity;

    public static ActivityLifecycleDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that thread-safe.
     */
    static final class SingletonHolder {
        private static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();
    }

    /**
     * True while this object is hooked into the Application, so later registerCallback calls do
     * not hook it again.
     */
    private boolean registered;

    private void dispatch(String event, Activity activity, Bundle savedInstanceState) {
        // The read lock keeps register/unregister from changing callbacks while it is copied;
        // callbacks run after it is released.
        List<ActivityCallback> snapshot;
        lock.readLock().lock();
        try {
            snapshot = new ArrayList<ActivityCallback>(callbacks);
        } finally {
            lock.readLock().unlock();
        }
        // A listener removed during this loop still gets the current event from the snapshot, and
        // a listener may call register or unregister here without waiting on the read lock.
        for (ActivityCallback callback : snapshot) {
            if (callback != null) {
                callback.onActivityEvent(event, activity, savedInstanceState);
            }
        }

    }


    /**
     * When the list is or becomes empty the Application hook is removed and registered cleared, so
     * the next registerCallback hooks again; with no context, registered stays true.
     */
    public final void unregisterCallback(ServiceRegistry listener) {
        lock.writeLock().lock();
        try {
            if (!callbacks.isEmpty()) {
                callbacks.remove(listener);
            }
            if (callbacks.isEmpty()) {
                Context context = AppContext.getContext();
                if (context != null) {
                    Application application = (Application) context;
                    if (application != null) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        registered = false;
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Duplicates are ignored; if AppContext has no context yet, the listener is stored but no
     * events arrive until a later call finds one.
     */
    public final void registerCallback(ActivityCallback listener) {
        lock.writeLock().lock();
        try {
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
            }

            if (!registered) {
                // register ActivityLifecycleCallbacks, Need Application Context
                Context context = AppContext.getContext();
                if (context != null) {
                    Application application = (Application) context;
                    if (application != null) {
                        application.registerActivityLifecycleCallbacks(this);
                        registered = true;
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 获取当前界面
     */
    public final WeakReference<Activity> getCurrentActivity() {
        // Callers must check both this reference and its get() for null.
        return currentActivity;
    }


    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch("onCreate", activity, savedInstanceState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        dispatch("onStart", activity, null);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Set before dispatch so listeners reacting to "onResume" already see this activity as
        // current.
        currentActivity = new WeakReference<>(activity);
        dispatch("onResume", activity, null);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        dispatch("onPause", activity, null);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        dispatch("onStop", activity, null);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing now
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // do nothing now
    }

}

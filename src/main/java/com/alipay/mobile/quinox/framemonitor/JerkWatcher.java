/*
 * Process-wide switch that starts a JerkRecorder when a preference flag is on and stops it once an
 * activity-resume local broadcast arrives. start and stop first filter on the caller's thread (UI
 * entry launch, enabled flag). They then do the real work in a runnable on the main thread, so
 * started, monitor and resumeReceiver are only changed there. start creates and starts the
 * recorder and registers the receiver. The receiver's onReceive calls stop, which stops the
 * recorder, unregisters the receiver and clears started.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.quinox.application.LauncherApplicationWrapper;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

public final class JerkWatcher {

    /**
     * Stays null until a call with a context reads the preference; after that the cached value is
     * reused, so later preference changes have no effect in this process.
     */
    private Boolean enabled = null;

    private JerkRecorder monitor;

    private ActivityResumeReceiver resumeReceiver = null;

    private boolean started = false;

    private JerkWatcher() {
    }

    private boolean isEnabled(Context context) {
        if (enabled == null) {
            // enableJerkMonitor 状态关闭，则不需要启动；
            if (context == null) {
                return false;
            }
            SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context);
            enabled = sp.getBoolean("enable_quinox_jerk_monitor", false);
            TraceLogger.i("JerkHandler", "jerk monitor enabled = " + enabled);
        }
        return enabled;
    }

    public final void stop(Context context) {

        TraceLogger.d("JerkHandler", "stopJerkWatch() called");

        if (!SystemUtil.isUIEntryLaunch(context)) {
            return;
        }

        // Passing null means stop proceeds only if an earlier start has already cached true.
        if (!isEnabled(null)) {
            TraceLogger.d("JerkHandler", "stopJerk: not enableJerkMonitor");
            return;
        }

        // When called off the main thread this is posted rather than run inline, so stop may
        // return before the recorder has stopped.
        runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (!isEnabled(null)) {
                    return;
                }

                // Guards against stopping twice, for example once from the broadcast and once from
                // another caller.
                if (!started) {
                    TraceLogger.i("JerkHandler", "already stopped");
                    return;
                }

                //2.关闭消息线程监控
                if (monitor != null) {
                    monitor.stop();
                    monitor = null;
                }

                if (resumeReceiver != null) {
                    //3.取消activityResume广播的注册;
                    LocalBroadcastManager.getInstance(ApplicationContextWrapper.wrap(context)).unregisterReceiver(resumeReceiver);
                    resumeReceiver = null;
                }
                started = false;
            }
        });
    }

    /**
     * Created on first access through the holder class, relying on class initialization for thread
     * safety.
     */
    public static JerkWatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final JerkWatcher INSTANCE = new JerkWatcher();
    }

    public final void start(final Context context) {
        TraceLogger.d(
            "JerkHandler", "startJerkWatch() called with: context = [" + context
                + "]");

        if (!SystemUtil.isUIEntryLaunch(context)) {
            TraceLogger.d("JerkHandler", "not ui entry");
            return;
        }

        if (!isEnabled(context)) {
            TraceLogger.d("JerkHandler", "startJerk: not enableJerkMonitor");
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // Checked again because the runnable may run later than the outer check.
                if (!isEnabled(context)) {
                    return;
                }

                if (started) {
                    TraceLogger.w("JerkHandler", "already started");
                    return;
                }
                //1.启动消息线程监控;
                if (monitor == null) {
                    monitor = new JerkRecorder();
                }
                monitor.start();

                //2.注册activityResume广播;
                if (resumeReceiver == null) {
                    resumeReceiver = new ActivityResumeReceiver();
                    IntentFilter intentFilter = new IntentFilter(
                        "com.alipay.mobile.framework.ACTIVITY_RESUME");
                    LocalBroadcastManager.getInstance(ApplicationContextWrapper.wrap(context))
                        .registerReceiver(resumeReceiver, intentFilter);
                }

                started = true;
            }
        });
    }

    private static final class ActivityResumeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TraceLogger.i("JerkHandler", "received broadcast: " + action);

            // 0.当activity resume时,关闭jerk线程
            if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equals(action)) {
                // The receiver also removes itself right away, independent of when the runnable
                // posted by stop runs.
                getInstance().stop(context);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread; otherwise posts to the launcher's main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            LauncherApplicationWrapper.getInstance().getMainHandler().post(runnable);
        }
    }

    /**
     * ApplicationContext 强制包装
     */
    final static class ApplicationContextWrapper extends ContextWrapper {

        private Application app;

        private ApplicationContextWrapper(Application base) {
            super(base);
            app = base;
        }

        @Override
        public final Context getApplicationContext() {
            return app;
        }

        /**
         * Walks getApplicationContext() until an Application is reached, and throws
         * IllegalStateException if the chain ends in null. The wrapper's getApplicationContext
         * then returns that Application.
         */
        static ApplicationContextWrapper wrap(Context context) {
            Context app = context;
            while (app != null && !(app instanceof Application)) {
                app = app.getApplicationContext();
            }
            if (app == null) {
                throw new IllegalStateException("context is not application: " + context);
            }
            return new ApplicationContextWrapper((Application) app);
        }
    }

}

/*
 * Base for samplers that call doSample on the MonitorHandler's handler every intervalMs while
 * running. start schedules the first run one interval later. Each run samples, then posts itself
 * again only while running is still true, so the real period is the interval plus the sample's
 * cost. stop clears the flag and drops any pending run.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.SystemClock;

import com.alipay.mobile.quinox.framemonitor.tool.MonitorHandler;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  抽象自定义定时任务
 *
 */
abstract class PeriodicSampler {

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    protected long         intervalMs;
    protected AtomicBoolean running = new AtomicBoolean(false);

    public PeriodicSampler(long interval) {
        //当时间为0时，设置默认时间
        if (0 == interval) {
            interval = 1000;
        }
        intervalMs = interval;
        TraceLogger.d("JerkMonitor", getClass().getSimpleName() + " sample interval: " + interval);
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        running.set(false);
        MonitorHandler.getHandler().removeCallbacks(sampleTask);
    }

    public void start() {
        if (running.get()) {
            return;
        }
        running.set(true);
        // Removing first ensures at most one pending sampleTask sits on the handler.
        MonitorHandler.getHandler().removeCallbacks(sampleTask);
        MonitorHandler.getHandler().postDelayed(sampleTask, intervalMs);
    }

    private Runnable sampleTask = new Runnable() {
        @Override
        public final void run() {
            long now = SystemClock.elapsedRealtime();
            doSample();
            long cost = SystemClock.elapsedRealtime() - now;
            TraceLogger.d("JerkMonitor", PeriodicSampler.this.getClass().getName() + ".doSample cost " + (cost));
            if (running.get()) {
                MonitorHandler.getHandler().removeCallbacks(sampleTask);
                MonitorHandler.getHandler().postDelayed(sampleTask, intervalMs);
            }
        }
    };

    abstract void doSample();

}

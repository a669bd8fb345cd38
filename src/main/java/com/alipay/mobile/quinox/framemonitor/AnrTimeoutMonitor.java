package com.alipay.mobile.quinox.framemonitor;

import android.os.SystemClock;

import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * ANR 超时监控
 *
 */
public final class AnrTimeoutMonitor extends WatchdogBase {

    long       startTime         = 0;
    private JerkRecorder listener;

    public AnrTimeoutMonitor(JerkRecorder listener) {
        this.listener = listener;
        // The window is fixed at 1000 ms here and only logged; it is not stored or passed on.
        long anrTimeWindow = 1000;
        TraceLogger.d("JerkMonitor", "ANR timeout threshold: " + anrTimeWindow);
    }

    /**
     * Called when the watchdog fires; reports a block from startTime to now, and the
     * elapsedRealtime pair measures how long notifyBlockEvent itself took.
     */
    @Override
    final void onSample() {
        TraceLogger.i("JerkMonitor", "timeout");
        if (listener != null) {
            long notifyStartMs =  SystemClock.elapsedRealtime();
            listener.notifyBlockEvent(startTime, System.currentTimeMillis());
            long cost = SystemClock.elapsedRealtime() - notifyStartMs;
            TraceLogger.d("JerkMonitor", "notifyBlockEvent cost time: " + cost);
        }
    }

}

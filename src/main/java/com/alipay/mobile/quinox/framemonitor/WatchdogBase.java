/*
 * start() cancels any pending tick and posts one that runs onSample on MonitorHandler's handler
 * after intervalMs (default 1000). Calling start() again restarts the countdown; stop() cancels
 * it. tickTask does not post itself again.
 */
package com.alipay.mobile.quinox.framemonitor;

import com.alipay.mobile.quinox.framemonitor.tool.MonitorHandler;

/**
 * base class rely on timer
 *
 */

abstract class WatchdogBase {
    protected long intervalMs = 1000;

    public void stop() {
        MonitorHandler.getHandler().removeCallbacks(tickTask);
    }

    public void start() {
        MonitorHandler.getHandler().removeCallbacks(tickTask);
        MonitorHandler.getHandler().postDelayed(tickTask, intervalMs);
    }

    abstract void onSample();

    private Runnable tickTask = new Runnable() {
        @Override
        public final void run() {
            onSample();
        }
    };
}

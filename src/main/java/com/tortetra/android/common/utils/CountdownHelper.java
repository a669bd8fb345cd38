/*
 * Counts down from a whole number of seconds with a CountDownTimer that fires once per second. On
 * each tick it stores the rounded remaining seconds and passes them to the listener; at the end
 * the listener gets onTick(1) and then onFinish. setListener returns this for chaining, and start
 * builds the timer on its first call and reuses it afterwards.
 */
package com.tortetra.android.common.utils;

import android.os.CountDownTimer;

public class CountdownHelper {
    private CountdownListener listener;
    private int seconds;
    private boolean finished = false;
    private CountDownTimer timer;

    public CountdownHelper(int remainTime) {
        this.seconds = remainTime;
        if (listener != null) {
            listener.onTick(seconds);
        }
    }

    public interface CountdownListener {
        void onTick(int seconds);

        void onFinish();
    }

    public CountdownHelper setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The duration is fixed when the timer is built, so calling start again restarts from the
     * original count, not from the last reported seconds.
     */
    public void start() {
        if (timer == null) {
            timer = new CountDownTimer(seconds * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to the nearest second, so 8997 ms left is reported as 9.
                    seconds = (int) Math.round(millisUntilFinished / 1000d);
                    if (listener != null) {
                        listener.onTick(seconds);
                    }
                    Logger2.logErrorWithTag("timeDown", "onTick → millisUntilFinished = " + millisUntilFinished + ", seconds = " + seconds);
                }

                @Override
                public void onFinish() {
                    // The last value reported to the listener is 1, never 0. finished is never
                    // set, so the listener's onFinish fires every time the timer ends.
                    seconds = 1;
                    if (listener != null) {
                        listener.onTick(seconds);
                    }
                    if (listener != null && !finished) {
                        listener.onFinish();
                    }
                    Logger2.logErrorWithTag("timeDown", "onFinish");
                }
            };
        }
        timer.start();
    }
}

/*
 * Debounces clicks with one process-wide flag: the first call opens a 500 ms window and is
 * allowed, and calls inside that window are reported as fast clicks.
 */
package com.tortetra.android.common.utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * des:防止重复点击工具类
 */
public class ClickUtils {
    private static AtomicBoolean clickAllowed = new AtomicBoolean(true);

    /**
     * 是否为快速点击
     */
    public static boolean isFastClick() {
        // An allowed call returns false and clears the flag, and a new Timer sets it back after
        // 500 ms. Example: calls at 0 ms and 300 ms give false then true, and a call at 600 ms
        // gives false again.
        if (clickAllowed.get()) {
            clickAllowed.getAndSet(false);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickAllowed.getAndSet(true);
                }
            }, 500);//延迟时间
           Logger2.logError("能跳转");
            return false;
        } else {
            Logger2.logError("不能跳转");

            return true;
        }
    }

}

/*
 * Reports screen sizes in pixels: the real display height, cached per orientation, and the current
 * width from display metrics. Height falls back to display metrics before API 17 or when no window
 * manager is available. A null context is replaced by BaseApp.appContext for the orientation and
 * window lookups.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.tortetra.android.common.base.BaseApp;

public class ScreenUtils {
    /**
     * Two slots indexed by orientation. Each is filled by the first measurement and then reused
     * without refresh.
     */
    private static volatile Point[] sizeCache = new Point[2];

    private static int getMetricsHeight(Context context) {
        // A null context gives 0 here, while getRealHeight's other paths fall back to the
        // application context.
        return context != null ? context.getResources().getDisplayMetrics().heightPixels : 0;
    }

    public static int getRealHeight(Context context) {
        // Display.getRealSize needs API 17, so older releases get the metrics height, which can be
        // smaller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getMetricsHeight(context);
        } else {
            int orientation = 0;
            if (context != null) {
                orientation = context.getResources().getConfiguration().orientation;
            } else {
                orientation = BaseApp.appContext.getResources().getConfiguration().orientation;
            }

            // Portrait maps to slot 0; landscape and undefined share slot 1.
            int index = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
            if (sizeCache[index] == null) {
                WindowManager windowManager = null;
                if (context != null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                } else {
                    windowManager = (WindowManager) BaseApp.appContext.getSystemService(Context.WINDOW_SERVICE);
                }

                if (windowManager == null) {
                    // This fallback is not cached, so the next call tries the window manager
                    // again.
                    return getMetricsHeight(context);
                }

                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                sizeCache[index] = size;
            }

            return sizeCache[index].y;
        }
    }

    public static int getWidth(Context context) {
        // Needs a non-null context and has no fallback. The value is not cached, so it follows
        // rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Stand-in for Alipay mPaaS (MAS, com.mpaas.mas): page tracking, written to the log with the time
 * each page event happened (nothing is uploaded).
 */
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

public final class MPTracker {

    private static final String TAG = "MPTracker";

    private MPTracker() {
    }

    private static void track(Activity activity, String event) {
        Log.d(TAG, activity.getClass().getName() + " " + event + " at " + SystemClock.elapsedRealtime());
    }

    public static void onActivityCreate(Activity activity) {
        track(activity, "create");
    }

    public static void onActivityResume(Activity activity) {
        track(activity, "resume");
    }

    public static void onActivityPause(Activity activity) {
        track(activity, "pause");
    }

    public static void onActivityDestroy(Activity activity) {
        track(activity, "destroy");
    }

    public static void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        track(activity, hasFocus ? "focus" : "blur");
    }
}

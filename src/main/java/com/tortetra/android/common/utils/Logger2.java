/*
 * Wraps android.util.Log behind the global enabled switch: when it is false every method returns 0
 * without logging, and otherwise each returns Log's result. Three methods use the fixed tag
 * "Logger", and logErrorWithTag takes the caller's tag.
 */
package com.tortetra.android.common.utils;

import android.util.Log;

public class Logger2 {

    public static boolean enabled = true;

    private static String TAG = "Logger";

    public static int logDebug(String message) {
        if (!enabled) return 0;
        return Log.d(TAG, message);
    }

    public static int logInfo(String message) {
        if (!enabled) return 0;
        return Log.i(TAG, message);
    }

    public static int logError(String message) {
        if (!enabled) return 0;
        return Log.e(TAG, message);
    }

    public static int logErrorWithTag(String tag, String message) {
        if (!enabled) return 0;
        return Log.e(tag, message);
    }
}

/*
 * Stand-in for the NetEase Yidun base SDK (com.netease.nis.basesdk): switchable logging to
 * android.util.Log.
 */
package com.netease.nis.basesdk;

import android.util.Log;

public final class Logger {

    private static boolean enabled;
    private static String tag = "NIS";

    private Logger() {
    }

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void i(String subTag, String msg) {
        if (enabled) {
            Log.i(tag, subTag + ": " + msg);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

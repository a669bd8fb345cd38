package com.tencent.cloud.huiyansdkface.normal.tools;

import android.util.Log;

/**
 * The SDK's log: android.util.Log with the SDK's tag prefix while enabled; off by default.
 */
public class WLogger {

    private static volatile boolean enabled;
    private static String tagPrefix = "";
    private static String fileName;

    public static void setEnable(boolean enable, String prefix) {
        enabled = enable;
        tagPrefix = prefix == null ? "" : prefix;
    }

    /** Name of the local log the SDK keeps for this run. */
    public static void localLogFileName(String name) {
        fileName = name;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tagPrefix + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tagPrefix + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tagPrefix + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tagPrefix + tag, msg);
        }
    }
}

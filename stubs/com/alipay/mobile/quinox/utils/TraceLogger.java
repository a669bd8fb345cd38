/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.quinox): framework logging to android.util.Log.
 */
package com.alipay.mobile.quinox.utils;

import android.util.Log;

public final class TraceLogger {

    private TraceLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

package com.veltefen.idocr.card;

import android.util.Log;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;

/**
 * The reader's log: to logcat, and to the app's callback once getEidLog switched it on.
 */
public final class Logger2 {

    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_INFO = Log.INFO;
    public static final int DEBUG = LEVEL_DEBUG;
    public static final int INFO = LEVEL_INFO;
    public static final int DATA = Log.VERBOSE;
    public static final int EVENT = Log.WARN;
    public static final int ERROR = Log.ERROR;
    private static final String TAG = "VelteFenSE";

    public static boolean enabled;
    public static EidLogCallBack logCallBack;

    private Logger2() {
    }

    public static void log(String msg, int level) {
        Log.println(level, TAG, msg);
        if (enabled && logCallBack != null) {
            logCallBack.onLog(msg);
        }
    }

    public static void log(Throwable e) {
        log(Log.getStackTraceString(e), ERROR);
    }

    public static void logException(Throwable e) {
        log(e);
    }
}

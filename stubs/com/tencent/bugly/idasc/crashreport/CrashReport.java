/*
 * Stand-in for Tencent Bugly crash reporting (renamed copy com.tencent.bugly.idasc): catches
 * uncaught exceptions and writes the crash, with the user data and the callback's extra data, to
 * the log before the previous handler runs. Nothing is uploaded.
 */
package com.tencent.bugly.idasc.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReport {

    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new LinkedHashMap<>();
    private static String userId;
    private static boolean installed;

    private CrashReport() {
    }

    public static class CrashHandleCallback {
        /** Extra data to report with a crash; crashType 0 is a Java crash. */
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;
        private String appChannel;
        private String appPackageName;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        /** Channel, package and version are written with each crash. */
        public synchronized void setAppChannel(String channel) {
            appChannel = channel;
        }

        public synchronized void setAppPackageName(String packageName) {
            appPackageName = packageName;
        }

        public synchronized void setAppVersion(String version) {
            appVersion = version;
        }

        public synchronized void setCrashHandleCallback(CrashHandleCallback callback) {
            crashHandleCallback = callback;
        }
    }

    public static void setSdkExtraData(Context context, String key, String value) {
        putUserData(context, key, value);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        if (installed) {
            return;
        }
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                report(strategy, error);
            } catch (RuntimeException ignored) {
                // a failing report must not hide the crash
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    private static synchronized void report(UserStrategy strategy, Throwable error) {
        Map<String, String> extra = null;
        if (strategy != null && strategy.crashHandleCallback != null) {
            extra = strategy.crashHandleCallback.onCrashHandleStart(0, error.getClass().getName(),
                    String.valueOf(error.getMessage()), Log.getStackTraceString(error));
        }
        String app = strategy == null ? "" : strategy.appPackageName + " " + strategy.appVersion + " (" + strategy.appChannel + "), ";
        Log.e(TAG, app + "crash of user " + userId + ", user data " + userData + ", extra " + extra, error);
    }
}

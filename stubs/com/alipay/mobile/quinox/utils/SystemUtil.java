/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.quinox): process helpers.
 */
package com.alipay.mobile.quinox.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class SystemUtil {

    private SystemUtil() {
    }

    /** Whether this is the app's main (UI) process, the one named after the package. */
    public static boolean isUIEntryLaunch(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}

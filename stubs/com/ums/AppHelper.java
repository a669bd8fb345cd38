/*
 * Stand-in for the ChinaUMS terminal SDK (com.ums): facts about the UMS payment terminal. This
 * device is not one, so the answer is an empty JSON object (no "SN").
 */
package com.ums;

import android.content.Context;

public final class AppHelper {

    private AppHelper() {
    }

    public static String getBaseSysInfo(Context context) {
        return "{}";
    }
}

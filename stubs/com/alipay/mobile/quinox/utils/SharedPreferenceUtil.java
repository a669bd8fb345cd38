/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.quinox): access to the app's default preferences.
 */
package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferenceUtil {

    private static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();

    public static SharedPreferenceUtil getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getDefaultSharedPreference(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}

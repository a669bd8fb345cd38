package com.tencent.cloud.huiyansdknfc.a;

import android.content.Context;

/**
 * Abstraction over crash reporting.
 */
public interface CrashApi {
    /**
     * Init Crash
     *
     * @param context Android context
     */
    void init(Context context);

    /**
     * Set the current user ID for crash reports.
     *
     * @param userId User ID
     */
    void setUserId(String userId);
}

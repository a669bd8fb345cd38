package com.tortetra.android.common.m;

import android.content.Context;

/**
 * Event tracking hooks; NoOpAnalyticsModule only logs a debug line for each.
 */
public interface AnalyticsModule {

    void onEvent(Context context, String pageId, String label);

    void onPageEvent(Context context ,String pageId ,String buttonId);

    void flush();
}

package com.tortetra.android.common.m.g;

import android.content.Context;

import com.tortetra.android.common.m.AnalyticsModule;
import com.tortetra.android.common.utils.Logger2;

/**
 * Logs a fixed debug marker only; event arguments are ignored.
 */
public class NoOpAnalyticsModule implements AnalyticsModule {
    @Override
    public void onEvent(Context context, String pageId, String label) {
        Logger2.logDebug("-----");
    }

    @Override
    public void onPageEvent(Context context, String pageId, String label) {
        Logger2.logDebug("-----");
    }

    @Override
    public void flush() {
        Logger2.logDebug("-----");
    }
}

package com.tortetra.android.common.m;

import android.content.Context;

/**
 * Workbench entry points; NoOpWorkbenchModule only logs a debug line for each.
 */
public interface WorkbenchModule {

    void openPage(Context context, String pageKey, String params);

    void openWorkbench(Context context ,String pageId ,String buttonId);

    void refreshUserRole();
}

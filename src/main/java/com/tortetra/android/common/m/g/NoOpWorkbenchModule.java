/*
 * Fallback WorkbenchModule whose methods only write a placeholder debug line through Logger2,
 * without the toast the other fallback modules show, so page opening and role refresh quietly do
 * nothing.
 */
package com.tortetra.android.common.m.g;

import android.content.Context;

import com.tortetra.android.common.m.WorkbenchModule;
import com.tortetra.android.common.utils.Logger2;

public class NoOpWorkbenchModule implements WorkbenchModule {
    @Override
    public void openPage(Context context, String pageKey, String params) {
        Logger2.logDebug("-----");
    }

    @Override
    public void openWorkbench(Context context, String pageId, String label) {
        Logger2.logDebug("-----");
    }

    @Override
    public void refreshUserRole() {
        Logger2.logDebug("-----");
    }
}

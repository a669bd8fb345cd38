/*
 * Fallback UpdateModule whose checkUpdate only shows a toast asking for the update module to be
 * loaded; no check runs and the activity is not used.
 */
package com.tortetra.android.common.m.g;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.m.UpdateModule;
import com.tortetra.android.common.utils.ToastHelper;

public class NoOpUpdateModule implements UpdateModule {
    @Override
    public void checkUpdate(BaseActivity loadingActivity) {
        ToastHelper.showToast("need load update moudle");
    }
}

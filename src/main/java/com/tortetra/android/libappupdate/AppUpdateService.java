/*
 * The update module that UpdateApp registers; checkUpdate hands the activity to
 * AppUpdateUtil.updateVersion.
 */
package com.tortetra.android.libappupdate;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.m.UpdateModule;

public class AppUpdateService implements UpdateModule {
    @Override
    public void checkUpdate(BaseActivity activity) {
        AppUpdateUtil.updateVersion(activity);
    }
}

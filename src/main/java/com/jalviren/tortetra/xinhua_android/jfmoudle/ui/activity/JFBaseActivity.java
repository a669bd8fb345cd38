/*
 * Base activity for this module that styles the status bar by calling StatusBarHelper.setDarkMode
 * with false for the given activity.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity;

import android.app.Activity;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;

public abstract class JFBaseActivity extends BaseActivity {

    //设置状态栏样式
    public void applyStatusBarStyle(Activity activity) {
        StatusBarHelper.setDarkMode(activity, false);
    }
}

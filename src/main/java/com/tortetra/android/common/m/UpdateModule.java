/*
 * Contract for starting an app update check from a BaseActivity.
 */
package com.tortetra.android.common.m;

import com.tortetra.android.common.base.BaseActivity;

public interface UpdateModule {
    void checkUpdate(BaseActivity baseactivity);
}

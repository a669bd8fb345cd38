/*
 * During onCreate, after the base Adaptive setup completes, the AppletScopeSettingActivity is
 * asked for portrait orientation; when isOrientationLocked returns true the requested orientation
 * stays as it was.
 */
package com.syvonix.lib.applet.orientation.portrait

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity

internal class ScopeSettingPortraitLock(activity: AppletScopeSettingActivity) :
    Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 方向未锁定时才设置
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

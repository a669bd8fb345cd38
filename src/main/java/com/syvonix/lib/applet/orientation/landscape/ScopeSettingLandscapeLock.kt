/*
 * After the base Adaptive setup runs in onCreate, asks for SCREEN_ORIENTATION_USER on the
 * AppletScopeSettingActivity so the user controls rotation, but skips this whenever
 * isOrientationLocked returns true.
 */
package com.syvonix.lib.applet.orientation.landscape

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity

internal class ScopeSettingLandscapeLock(activity: AppletScopeSettingActivity) :
    Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 方向未锁定时才设置
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}

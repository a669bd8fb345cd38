/*
 * Puts the AppletScopeSettingActivity into portrait during onCreate, after the base Adaptive
 * setup, but only when isOrientationLocked returns false; otherwise the requested orientation is
 * kept.
 */
package com.syvonix.lib.applet.orientation.portraitlock

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity

internal class ScopeSettingFixedPortraitLock(activity: AppletScopeSettingActivity) :
    Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

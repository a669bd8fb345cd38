/*
 * Requests portrait orientation for the AboutAppletActivity once it is created and the base
 * Adaptive setup has run, unless isOrientationLocked returns true, in which case the orientation
 * is left as it was.
 */
package com.syvonix.lib.applet.orientation.adaptive

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.about.AboutAppletActivity

internal class AboutAppletAdaptivePortraitLock(activity: AboutAppletActivity) :
    Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 方向未锁定时才设置
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

/*
 * Hands rotation to the user by requesting SCREEN_ORIENTATION_USER when the AboutAppletActivity is
 * created, after the base Adaptive setup, and changes nothing while isOrientationLocked returns
 * true.
 */
package com.syvonix.lib.applet.orientation.landscape

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.about.AboutAppletActivity

internal class AboutAppletLandscapeLock(activity: AboutAppletActivity) : Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 方向未锁定时才设置
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}

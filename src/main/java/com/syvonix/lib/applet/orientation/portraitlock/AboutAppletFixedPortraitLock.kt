/*
 * Requests portrait orientation for the AboutAppletActivity in onCreate, after the base Adaptive
 * setup, and does so only when isOrientationLocked returns false at that moment.
 */
package com.syvonix.lib.applet.orientation.portraitlock

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.about.AboutAppletActivity

internal class AboutAppletFixedPortraitLock(activity: AboutAppletActivity) :
    Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

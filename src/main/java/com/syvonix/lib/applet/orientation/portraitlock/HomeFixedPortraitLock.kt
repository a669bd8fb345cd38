/*
 * When applet loading ends and the base handler has run, requests portrait orientation for the
 * home activity unless isOrientationLocked returns true.
 */
package com.syvonix.lib.applet.orientation.portraitlock

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.main.FinAppHomeActivity

internal class HomeFixedPortraitLock(activity: FinAppHomeActivity) : MainAdaptive(activity) {

    override fun onAppletLoadingEnd() {
        super.onAppletLoadingEnd()
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

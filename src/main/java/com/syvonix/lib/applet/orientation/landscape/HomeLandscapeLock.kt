/*
 * Requests SCREEN_ORIENTATION_USER for the home activity once applet loading ends and the base
 * handler has run; nothing changes while isOrientationLocked returns true.
 */
package com.syvonix.lib.applet.orientation.landscape

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.main.FinAppHomeActivity

internal class HomeLandscapeLock(activity: FinAppHomeActivity) : MainAdaptive(activity) {

    override fun onAppletLoadingEnd() {
        super.onAppletLoadingEnd()
        // 方向未锁定时才设置
        if (!isOrientationLocked()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}

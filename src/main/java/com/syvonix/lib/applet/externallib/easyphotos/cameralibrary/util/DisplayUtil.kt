package com.syvonix.lib.applet.externallib.easyphotos.cameralibrary.util

import android.app.Activity
import android.view.Surface

/** The screen's measures the camera screens need. */
internal object DisplayUtil {

    /** How far the activity's display is turned from its natural position, in degrees. */
    fun getDisplayRotation(activity: Activity): Int =
        when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
}

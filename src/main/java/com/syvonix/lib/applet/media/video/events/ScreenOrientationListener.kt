/*
 * Turns raw orientation-sensor degrees into three coarse rotations (0, -90 or 90). It calls the
 * abstract onRotationChanged only when the coarse value differs from the last one seen. The
 * starting value comes from the display rotation when the context is an Activity.
 */
package com.syvonix.lib.applet.media.video.events

import android.app.Activity
import android.content.Context
import android.view.OrientationEventListener
import com.syvonix.lib.applet.externallib.easyphotos.cameralibrary.util.DisplayUtil

internal abstract class ScreenOrientationListener(context: Context) :
    OrientationEventListener(context) {
    /**
     * -1 matches no coarse rotation, so when the context isn't an Activity, the first known
     * reading always fires onRotationChanged.
     */
    private var lastRotation: Int = -1

    init {
        initRotation(context)
    }

    private fun initRotation(context: Context) {
        (context as? Activity)?.run {
            // The display rotation goes through the same degree mapping as sensor readings.
            lastRotation = toRotation(DisplayUtil.getDisplayRotation(this))
        }
    }

    abstract fun onRotationChanged(rotation: Int)

    final override fun onOrientationChanged(orientation: Int) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
        val newRotation = toRotation(orientation)
        if (lastRotation != newRotation) {
            onRotationChanged(newRotation)
            lastRotation = newRotation
        }
    }

    /**
     * Maps 0–45 and 315 and up to 0, below 180 to -90, and the rest to 90; for example, 100 gives
     * -90 and 270 gives 90.
     */
    private fun toRotation(orientation: Int) =
        when {
            orientation >= 0 && 45 >= orientation || orientation >= 315 -> 0
            180 > orientation || 315 <= orientation -> -90
            else -> 90
        }

}

package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.canvas.draw.action.DrawStep

internal object RunAndClearSteps : Function1<MutableList<out DrawStep>, Unit> {

    override fun invoke(steps: MutableList<out DrawStep>) {
        // Copy first so the list is already empty while the steps are released
        val cloned = ArrayList(steps)
        steps.clear()
        // Steps are released from the copy, so the caller's list is already empty if a release
        // touches it.
        cloned.forEach { it.release() }
    }
}

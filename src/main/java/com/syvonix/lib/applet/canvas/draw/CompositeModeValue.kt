/*
 * Turns a canvas composite-operation name in argument element 0 into a PorterDuffXfermode for the
 * paint.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import org.json.JSONArray

internal class CompositeModeValue(private val array: JSONArray) : () -> PorterDuffXfermode {
    override fun invoke(): PorterDuffXfermode {
        // Each call builds a new PorterDuffXfermode. Any name not listed, including a missing
        // element, falls to SRC, so an unknown mode such as "copy" replaces destination pixels
        // instead of blending. "lighter" is the one name mapped to ADD.
        return PorterDuffXfermode(
            when (array.optString(0)) {
                "destination-out" -> PorterDuff.Mode.DST_OUT
                "source-in" -> PorterDuff.Mode.SRC_IN
                "darken" -> PorterDuff.Mode.DARKEN
                "source-out" -> PorterDuff.Mode.SRC_OUT
                "overlay" -> PorterDuff.Mode.OVERLAY
                "screen" -> PorterDuff.Mode.SCREEN
                "source-atop" -> PorterDuff.Mode.SRC_ATOP
                "source-over" -> PorterDuff.Mode.SRC_OVER
                "xor" -> PorterDuff.Mode.XOR
                "lighten" -> PorterDuff.Mode.LIGHTEN
                "lighter" -> PorterDuff.Mode.ADD
                "multiply" -> PorterDuff.Mode.MULTIPLY
                "destination-in" -> PorterDuff.Mode.DST_IN
                "destination-atop" -> PorterDuff.Mode.DST_ATOP
                "destination-over" -> PorterDuff.Mode.DST_OVER
                else -> PorterDuff.Mode.SRC
            }
        )
    }
}

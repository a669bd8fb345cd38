/*
 * Passes the font family string straight to the paint; the canvas argument goes unused.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import kotlin.jvm.functions.Function3

internal object FontFamilyOp : Function3<Canvas, CanvasPaint, String, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, arg: String) {
        paint.setFontFamily(arg)
    }
}

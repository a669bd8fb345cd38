/*
 * Hands the font weight string to the paint as is; the canvas argument is not used.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import kotlin.jvm.functions.Function3

internal object FontWeightOp : Function3<Canvas, CanvasPaint, String, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, arg: String) {
        paint.setFontWeight(arg)
    }
}

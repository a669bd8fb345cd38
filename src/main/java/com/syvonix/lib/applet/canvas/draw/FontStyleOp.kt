/*
 * Hands the font style string to the paint unchanged; the canvas argument is ignored.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import kotlin.jvm.functions.Function3

internal object FontStyleOp : Function3<Canvas, CanvasPaint, String, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, arg: String) {
        paint.setFontStyle(arg)
    }
}

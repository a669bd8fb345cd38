/*
 * Sets the paint's stroke cap from a cap name, and only when the name is in the accepted list.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.jvm.functions.Function3

internal object StrokeCapOp : Function3<Canvas, CanvasPaint, String?, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, arg: String?) {
        // Unknown cap names are ignored
        if (Canvas2DContext.lineCapNames.contains(arg)) {
            // Uppercasing maps a lowercase name to its Paint.Cap constant; valueOf throws if no
            // constant has that name.
            paint.strokeCap = Paint.Cap.valueOf(arg!!.uppercase())
        }
    }
}

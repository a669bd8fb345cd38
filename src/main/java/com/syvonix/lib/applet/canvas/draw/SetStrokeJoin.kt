/*
 * Sets the paint's stroke join. Names not in Canvas2DContext.lineJoinNames are ignored, and the
 * previous join stays.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.Paint

internal object SetStrokeJoin : (Canvas, CanvasPaint, String) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: String) {
        if (param in Canvas2DContext.lineJoinNames) {
            // Uppercasing turns "round" into Paint.Join.ROUND.
            paint.setStrokeJoin(Paint.Join.valueOf(param.uppercase()))
        }
    }
}

/*
 * Forwards the miter limit to the paint unchanged, including NaN or negative values.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetStrokeMiter : (Canvas, CanvasPaint, Float) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: Float) {
        paint.setStrokeMiter(param)
    }
}

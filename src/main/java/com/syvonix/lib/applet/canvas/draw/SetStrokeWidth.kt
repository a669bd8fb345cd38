/*
 * Forwards the stroke width to the paint unchanged, with no range check here.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetStrokeWidth : (Canvas, CanvasPaint, Float) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: Float) {
        paint.setStrokeWidth(param)
    }
}

/*
 * Applies an integer global alpha to the paint and leaves the canvas unchanged.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetAlpha : (Canvas, CanvasPaint, Int) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: Int) {
        paint.setGlobalAlpha(param)
    }
}

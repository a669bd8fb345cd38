/*
 * Forwards the text size to the paint unchanged, with no range check here.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetTextSize : (Canvas, CanvasPaint, Float) -> Unit {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: Float) {
        paint.setTextSize(param)
    }

}

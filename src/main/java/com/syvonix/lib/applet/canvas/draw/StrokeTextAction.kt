/*
 * Draws outlined text by moving y with the paint's baseline adjustment, switching the paint to
 * stroke, then drawing at x and that y.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object StrokeTextAction :
    Function3<Canvas, CanvasPaint, Canvas2DContext.Text, Unit> {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, t: Canvas2DContext.Text) {
        paint.apply {
            val baselineY = adjustForBaseline(t.y)
            val text = t.text

            applyStroke()
            canvas.drawText(text, t.x, baselineY, this)
        }
    }
}

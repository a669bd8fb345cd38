/*
 * Draws filled text by moving y with the paint's baseline adjustment, switching the paint to fill,
 * then drawing at x and that y.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object FillTextAction :
    Function3<Canvas, CanvasPaint, Canvas2DContext.Text, Unit> {

    override fun invoke(
        canvas: Canvas,
        paint: CanvasPaint,
        t: Canvas2DContext.Text
    ) {
        paint.apply {
            val baselineY = adjustForBaseline(t.y)
            val text = t.text

            applyFill()
            canvas.drawText(text, t.x, baselineY, this)
        }
    }
}

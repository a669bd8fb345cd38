package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object FillTextAction :
    Function3<Canvas, CanvasPaint, Canvas2DContext.TextParams, Unit> {

    override fun invoke(
        canvas: Canvas,
        paint: CanvasPaint,
        t: Canvas2DContext.TextParams
    ) {
        paint.apply {
            // The y value is shifted by the paint's baseline setting before drawing.
            val baselineY = t.y.adjustForBaseline()
            val text = t.text

            // Fill style is set on the shared paint and stays set for the draws that follow.
            setFill()
            canvas.drawText(text, t.x, baselineY, this)
        }
    }
}

package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object StrokeTextAction :
    Function3<Canvas, CanvasPaint, Canvas2DContext.TextParams, Unit> {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, t: Canvas2DContext.TextParams) {
        paint.apply {
            val baselineY = t.y.adjustForBaseline()
            val text = t.text

            // Stroke style is set on the shared paint and stays set for the draws that follow.
            setStroke()
            canvas.drawText(text, t.x, baselineY, this)
        }
    }
}

/*
 * Sets the paint's text alignment and skips any name not in Canvas2DContext.textAlignNames.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.Paint

internal object SetTextAlign : (Canvas, CanvasPaint, String) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: String) {
        if (param in Canvas2DContext.textAlignNames) {
            // Paint.Align has no start or end, so "start" becomes LEFT and "end" becomes RIGHT
            // whatever the text direction.
            val finalAlign = when (param) {
                "start" -> "left"
                "end" -> "right"
                else -> param
            }
            paint.setTextAlign(Paint.Align.valueOf(finalAlign.uppercase()))
        }
    }
}

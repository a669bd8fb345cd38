/*
 * Holds one ARGB color, decoded from an [r, g, b, a] JSON array, and sets it as the paint's fill
 * or stroke color.
 */
package com.syvonix.lib.applet.canvas.style

import android.content.Context
import android.graphics.Color
import com.syvonix.lib.applet.file.getColorChannel
import com.syvonix.lib.applet.canvas.draw.Canvas2DContext
import com.syvonix.lib.applet.canvas.draw.CanvasPaint
import org.json.JSONArray

class SolidColorStyle(
    canvasContext: Canvas2DContext,
    type: String,
    colorJA: JSONArray
) : CanvasStyle(canvasContext, type) {

    /**
     * Decoded once in the constructor; every apply reuses this int, with JSON channel 3 taken as
     * alpha.
     */
    private val color = Color.argb(
        colorJA.getColorChannel(3),
        colorJA.getColorChannel(0),
        colorJA.getColorChannel(1),
        colorJA.getColorChannel(2)
    )

    override fun applyFill(context: Context, paint: CanvasPaint) {
        paint.setFillColor(color)
    }

    override fun applyStroke(context: Context, paint: CanvasPaint) {
        paint.setStrokeColor(color)
    }

    override fun reset() {}

}

package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.file.NumberUtils
import org.json.JSONArray

class RotateStep(private val array: JSONArray) : Canvas2DContext.TypedAction<Float>() {

    // The angle arrives in radians; Canvas.rotate expects degrees
    override fun createValue(): Float {
        // A missing or NaN angle becomes 0, which means no rotation.
        val v = NumberUtils.defaultIfNaN(array.optDouble(0), 0)
        return Math.toDegrees(v).toFloat()
    }

    override fun applyTo(canvas: Canvas, paint: CanvasPaint, t: Float) {
        // Rotates around the current origin, so an earlier translate moves the pivot.
        canvas.rotate(t)
    }
}

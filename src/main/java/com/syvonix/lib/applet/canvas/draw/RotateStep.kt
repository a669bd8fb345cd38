/*
 * Reads one angle from a JSON array and rotates the canvas's current matrix by it.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.file.defaultIfNaN
import org.json.JSONArray

class RotateStep(private val array: JSONArray) : Canvas2DContext.TypedAction<Float>() {

    // The angle arrives in radians; Canvas.rotate expects degrees
    override fun createValue(): Float {
        // A missing entry gives NaN, which goes through defaultIfNaN(0); for example Math.PI / 2
        // radians becomes 90 degrees.
        val v = array.optDouble(0).defaultIfNaN(0)
        return Math.toDegrees(v).toFloat()
    }

    override fun drawWith(canvas: Canvas, paint: CanvasPaint, t: Float) {
        canvas.rotate(t)
    }
}

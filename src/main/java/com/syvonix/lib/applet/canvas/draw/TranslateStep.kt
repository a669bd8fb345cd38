/*
 * Shifts the canvas origin by the array's first two values; for example [10, -5] moves later
 * drawing 10 right and 5 up.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.PointF
import org.json.JSONArray

class TranslateStep(private val array: JSONArray) : Canvas2DContext.TypedAction<PointF>() {

    override fun createValue(): PointF {
        // optDouble without a default gives NaN for a missing entry.
        return PointF(array.optDouble(0).toFloat(), array.optDouble(1).toFloat())
    }

    override fun drawWith(canvas: Canvas, paint: CanvasPaint, t: PointF) {
        canvas.translate(t.x, t.y)
    }
}

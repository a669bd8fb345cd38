/*
 * Turns a JSON array of x, y, width and height into a rectangle, then clears every pixel inside it
 * to transparent.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import org.json.JSONArray

class ClipRectStep(private val array: JSONArray) :
    Canvas2DContext.TypedAction<RectF>() {

    override fun createValue(): RectF {
        val x = array.optDouble(0).toFloat()
        val y = array.optDouble(1).toFloat()
        val w = array.optDouble(2).toFloat()
        val h = array.optDouble(3).toFloat()
        // Width and height become the right and bottom edges; for example [10, 20, 30, 40] gives
        // left 10, top 20, right 40, bottom 60.
        return RectF(x, y, x + w, y + h)
    }

    // Clears the pixels inside the rectangle without keeping the clip afterwards
    override fun drawWith(canvas: Canvas, paint: CanvasPaint, t: RectF) {
        canvas.save()
        canvas.clipRect(t)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.restore()
    }
}

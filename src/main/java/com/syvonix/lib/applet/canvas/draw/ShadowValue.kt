/*
 * Builds a ShadowLayer from the arguments [dx, dy, blur radius, [r, g, b, a]].
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Color
import org.json.JSONArray

internal class ShadowValue(val array: JSONArray) : () -> Canvas2DContext.ShadowLayer {
    override fun invoke(): Canvas2DContext.ShadowLayer {
        val dx = array.optDouble(0).toFloat()
        val dy = array.optDouble(1).toFloat()
        val radius = array.optDouble(2).toFloat()
        // getJSONArray throws if element 3 is not an array. Missing channels read as 0, and alpha
        // is an integer from 0 to 255.
        val rgba = array.getJSONArray(3)
        val r = rgba.optInt(0)
        val g = rgba.optInt(1)
        val b = rgba.optInt(2)
        val a = rgba.optInt(3)
        // Color.argb takes alpha first, so the rgba order is reordered here.
        val shadowColor = Color.argb(a, r, g, b)
        return Canvas2DContext.ShadowLayer(radius, dx, dy, shadowColor)
    }
}

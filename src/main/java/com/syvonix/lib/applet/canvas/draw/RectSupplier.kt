/*
 * Reads x, y, width and height from indices 0 to 3 into RectParams; missing entries become NaN
 * because optDouble has no default here.
 */
package com.syvonix.lib.applet.canvas.draw

import org.json.JSONArray

internal class RectSupplier(private val array: JSONArray) : Function0<Canvas2DContext.RectParams> {

    override fun invoke(): Canvas2DContext.RectParams {
        val x = array.optDouble(0).toFloat()
        val y = array.optDouble(1).toFloat()
        val width = array.optDouble(2).toFloat()
        val height = array.optDouble(3).toFloat()
        return Canvas2DContext.RectParams(x, y, width, height)
    }
}

/*
 * Reads five numbers from the JSON array as center x and y, x and y radius, and rotation, converts
 * each to float and passes them in that order to ArcTo; missing entries become NaN.
 */
package com.syvonix.lib.applet.canvas.draw

import kotlin.jvm.functions.Function0
import org.json.JSONArray

internal class EllipseParamsFactory(private val array: JSONArray) : Function0<Canvas2DContext.ArcTo> {
    override fun invoke(): Canvas2DContext.ArcTo {
        val cx = array.optDouble(0).toFloat()
        val cy = array.optDouble(1).toFloat()
        val rx = array.optDouble(2).toFloat()
        val ry = array.optDouble(3).toFloat()
        val rotation = array.optDouble(4).toFloat()
        return Canvas2DContext.ArcTo(
            cx, cy, rx, ry, rotation
        )
    }
}

/*
 * Reads six numbers from the JSON array in order as first control point, second control point and
 * end point, x before y, converted to float; missing entries become NaN.
 */
package com.syvonix.lib.applet.canvas.draw

import kotlin.jvm.functions.Function0
import org.json.JSONArray

internal class CubicParamsFactory(private val array: JSONArray) : Function0<Canvas2DContext.BezierCurveTo> {
    override fun invoke(): Canvas2DContext.BezierCurveTo {
         return Canvas2DContext.BezierCurveTo(
            array.optDouble(0).toFloat(), array.optDouble(1).toFloat(),
            array.optDouble(2).toFloat(), array.optDouble(3).toFloat(),
            array.optDouble(4).toFloat(), array.optDouble(5).toFloat()
        )
    }
}

/*
 * Reads four numbers from the JSON array as control point then end point, x before y, converted to
 * float; absent entries become NaN.
 */
package com.syvonix.lib.applet.canvas.draw

import kotlin.jvm.functions.Function0
import org.json.JSONArray

internal class QuadParamsFactory(private val array: JSONArray) : Function0<Canvas2DContext.QuadraticCurveTo> {
    override fun invoke(): Canvas2DContext.QuadraticCurveTo {
        return Canvas2DContext.QuadraticCurveTo(
            array.optDouble(0).toFloat(), array.optDouble(1).toFloat(),
            array.optDouble(2).toFloat(), array.optDouble(3).toFloat()
        )
    }
}

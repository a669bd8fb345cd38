/*
 * Reads keys a through f as doubles from the object at index 0 of the JSON array; getJSONObject
 * throws if index 0 is not an object.
 */
package com.syvonix.lib.applet.canvas.draw

import kotlin.jvm.functions.Function0
import org.json.JSONArray

internal class MatrixParamsFactory(private val array: JSONArray) : Function0<Canvas2DContext.MatrixParams> {
    override fun invoke(): Canvas2DContext.MatrixParams {
        val matrix = array.getJSONObject(0)
        val a = matrix.optDouble("a")
        val b = matrix.optDouble("b")
        val c = matrix.optDouble("c")
        val d = matrix.optDouble("d")
        val e = matrix.optDouble("e")
        val f = matrix.optDouble("f")
        // The constructor gets a, d, c, b, e, f, so b and d swap places relative to their keys.
        return Canvas2DContext.MatrixParams(
            a.toFloat(), d.toFloat(), c.toFloat(), b.toFloat(), e.toFloat(), f.toFloat()
        )
    }
}

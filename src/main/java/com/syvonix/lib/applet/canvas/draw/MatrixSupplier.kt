/*
 * Lazily builds a Canvas2DContext.Transform from the JSON array, with fixed zeros for four of its
 * values and a freshly created Matrix.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Matrix
import org.json.JSONArray

internal class MatrixSupplier(private val array: JSONArray) :
    Function0<Canvas2DContext.Transform> {

    override fun invoke(): Canvas2DContext.Transform {
        // optDouble without a default yields NaN when the entry is missing.
        return Canvas2DContext.Transform(
            array.optDouble(0).toFloat(),
            array.optDouble(0).toFloat(),
            0f,
            0f,
            0f,
            0f,
            Matrix()
        )
    }
}

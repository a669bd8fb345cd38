/*
 * Builds a To point from the array's first two entries, using 0 for any missing or non-numeric
 * entry.
 */
package com.syvonix.lib.applet.canvas.draw

import org.json.JSONArray

internal class LineToPointSupplier(private val array: JSONArray) :
    Function0<Canvas2DContext.To> {

    override fun invoke(): Canvas2DContext.To {
        return Canvas2DContext.To(
            array.optDouble(0, 0.0).toFloat(),
            array.optDouble(1, 0.0).toFloat()
        )
    }
}

/*
 * Builds Text from the array: the string at index 0, x and y at 1 and 2, and the value at 3 passed
 * through defaultIfNaN(-1f). getString throws JSONException when index 0 is missing.
 */
package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.file.defaultIfNaN
import org.json.JSONArray

internal class StrokeTextParamsSupplier(private val array: JSONArray) :
    Function0<Canvas2DContext.Text> {

    override fun invoke(): Canvas2DContext.Text {
        return Canvas2DContext.Text(
            array.getString(0),
            array.optDouble(1).toFloat(),
            array.optDouble(2).toFloat(),
            array.optDouble(3).defaultIfNaN(-1f).toFloat()
        )
    }
}

/*
 * Builds Text from the array: index 0 as the string, 1 and 2 as x and y, and 3 passed through
 * defaultIfNaN(-1f). A missing index 0 makes getString throw JSONException.
 */
package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.file.defaultIfNaN
import org.json.JSONArray

internal class TextParamsSupplier(private val array: JSONArray) :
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

/*
 * Supplies the stroke width from argument element 0, or NaN if it is absent.
 */
package com.syvonix.lib.applet.canvas.draw

import org.json.JSONArray

internal class StrokeWidthValue(val array: JSONArray) : () -> Float {
    override fun invoke(): Float {
        return array.optDouble(0).toFloat()
    }
}

/*
 * Supplies a text alignment name, read as text from argument element 0.
 */
package com.syvonix.lib.applet.canvas.draw

import org.json.JSONArray

internal class TextAlignValue(val array: JSONArray) : () -> String {
    override fun invoke(): String {
        return array.optString(0)
    }
}

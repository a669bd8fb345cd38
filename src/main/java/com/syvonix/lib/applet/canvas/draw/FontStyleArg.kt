/*
 * Returns the first entry of the JSON argument array as a string for the font style.
 */
package com.syvonix.lib.applet.canvas.draw

import kotlin.jvm.functions.Function0
import org.json.JSONArray

internal class FontStyleArg(private val array: JSONArray) : Function0<String> {
    override fun invoke(): String {
        return array.optString(0)
    }
}

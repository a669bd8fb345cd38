/*
 * Supplies an alpha value by reading element 0 of the JSON argument array through getColorChannel.
 */
package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.file.getColorChannel
import org.json.JSONArray

internal class AlphaValue(val array: JSONArray) : () -> Int {
    override fun invoke(): Int {
        return array.getColorChannel(0)
    }
}

/*
 * Extracts a pixel font size from a font shorthand string in argument element 0.
 */
package com.syvonix.lib.applet.canvas.draw

import org.json.JSONArray

internal class FontSizeParser(private val array: JSONArray) : () -> Float {
    override fun invoke(): Float {
        val spec = array.optString(0, "")
        // Tokens are scanned from the end, so "bold 12px 14px serif" yields 14. Only whole-number
        // px tokens match, so "12.5px" or "1em" gives -1.
        val sizeSpec = spec
            .trim()
            .split(" ")
            .filter { it.isNotEmpty() }
            .reversed()
            .firstOrNull { Regex("\\d+px").matches(it) }  // la liste est inversée, on choisit le premier 'px'
        val size = sizeSpec?.replace("px", "", ignoreCase = true)?.toFloat()
        return size ?: -1f
    }
}

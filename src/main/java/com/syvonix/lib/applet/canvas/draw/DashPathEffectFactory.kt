package com.syvonix.lib.applet.canvas.draw

import android.graphics.DashPathEffect
import org.json.JSONArray

internal class DashPathEffectFactory(val array: JSONArray) : () -> DashPathEffect? {
    override fun invoke(): DashPathEffect? {
        // Element 0 must be an array of interval lengths, an odd one repeated once as a canvas
        // does, and an empty one meaning no dashing (null); element 1 is the phase offset,
        // defaulting to 0 when absent.
        val it = array.getJSONArray(0)
        val count = it.length()
        if (count == 0) return null
        return DashPathEffect(FloatArray(if (count % 2 == 0) count else count * 2) { i -> it.optDouble(i % count).toFloat() }, array.optDouble(1, 0.0).toFloat())
    }
}

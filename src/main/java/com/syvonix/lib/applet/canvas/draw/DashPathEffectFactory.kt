package com.syvonix.lib.applet.canvas.draw

import android.graphics.DashPathEffect
import org.json.JSONArray

internal class DashPathEffectFactory(val array: JSONArray) : () -> DashPathEffect {
    override fun invoke(): DashPathEffect {
        // Element 0 must be an array of interval lengths; element 1 is the phase offset,
        // defaulting to NaN when absent.
        val it = array.getJSONArray(0)
        val count = it.length()
        return DashPathEffect(FloatArray(count) { i -> it.optDouble(i).toFloat() }, array.optDouble(1).toFloat())
    }
}

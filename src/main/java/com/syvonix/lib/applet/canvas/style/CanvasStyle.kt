/*
 * Base type for fill and stroke styles described by a JSON array whose first element names the
 * kind. The Factory builds the matching subclass, and callers then apply it to a CanvasPaint for
 * filling or for stroking.
 */
package com.syvonix.lib.applet.canvas.style

import android.content.Context
import com.syvonix.lib.applet.canvas.draw.Canvas2DContext
import com.syvonix.lib.applet.canvas.draw.CanvasPaint
import org.json.JSONArray

abstract class CanvasStyle(
    val canvasContext: Canvas2DContext,
    val type: String
) {

    companion object Factory {
        /**
         * Example: ["normal", [r, g, b, a]] gives a SolidColorStyle. getString and getJSONArray
         * throw JSONException for missing entries; for gradients, optJSONArray yields null, which
         * fails with a NullPointerException at GradientStyle's non-null parameters. Unknown kinds
         * throw IllegalArgumentException.
         */
        fun create(canvasContext: Canvas2DContext, style: JSONArray): CanvasStyle {
            val type = style.getString(0)
            return when (type) {
                "normal" -> SolidColorStyle(
                    canvasContext,
                    type,
                    style.getJSONArray(1)
                )
                "pattern" -> PatternStyle(
                    canvasContext,
                    type,
                    style.getString(1),
                    style.getString(2)
                )
                "linear", "radial" -> GradientStyle(
                    canvasContext,
                    type,
                    style.optJSONArray(1),
                    style.optJSONArray(2)
                )
                else -> throw IllegalArgumentException("Create Style($type) error, unknown type($type).")
            }
        }

    }

    /**
     * applyFill and applyStroke set the style on the fill and the stroke side of the paint
     * respectively.
     */
    abstract fun applyFill(context: Context, paint: CanvasPaint)
    abstract fun applyStroke(context: Context, paint: CanvasPaint)
    abstract fun reset()

}

/*
 * Turns a JSON gradient description into an Android LinearGradient or RadialGradient and sets it
 * as the paint's fill or stroke shader. The shader is built on the first apply call and cached, so
 * later calls reuse it. Each stop is an [offset, [r, g, b, a]] pair, split into parallel offset
 * and color arrays.
 */
package com.syvonix.lib.applet.canvas.style

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import com.syvonix.lib.applet.file.getColorChannel
import com.syvonix.lib.applet.canvas.draw.Canvas2DContext
import com.syvonix.lib.applet.canvas.draw.CanvasPaint
import org.json.JSONArray

class GradientStyle(
    canvasContext: Canvas2DContext,
    type: String,
    private val positionJA: JSONArray,
    private val stopJA: JSONArray
) : CanvasStyle(canvasContext, type) {

    /**
     * Assigned once by createShader and reused for both fill and stroke.
     */
    private lateinit var gradient: Shader

    private fun createShader(context: Context) {
        // After the first build the JSON is not read again, so later changes to positionJA or
        // stopJA have no effect.
        if (::gradient.isInitialized) return
        when (type) {
            "linear" -> {
                // Example: stops [[0, c0], [1, c1]] give offsets [0f, 1f] and two colors, one per
                // stop, in the same order.
                val stopLength = stopJA.length()
                val stopOffsetArray = FloatArray(stopLength)
                val stopColorArray = IntArray(stopLength)
                for (i in 0 until stopLength) {
                    val stop = stopJA.getJSONArray(i)
                    stopOffsetArray[i] = stop.getDouble(0).toFloat()
                    val color = stop.getJSONArray(1)
                    // The JSON color is ordered red, green, blue, alpha, so channel 3 is passed
                    // first as the alpha argument of Color.argb.
                    stopColorArray[i] = Color.argb(
                        color.getColorChannel(3),
                        color.getColorChannel(0),
                        color.getColorChannel(1),
                        color.getColorChannel(2)
                    )
                }
                // Position holds x0, y0, x1, y1 of the gradient line. CLAMP extends the edge colors
                // beyond the end points. Android's constructor throws if there are fewer than two
                // stops.
                gradient = LinearGradient(
                    positionJA.getDouble(0).toFloat(),
                    positionJA.getDouble(1).toFloat(),
                    positionJA.getDouble(2).toFloat(),
                    positionJA.getDouble(3).toFloat(),
                    stopColorArray,
                    stopOffsetArray,
                    Shader.TileMode.CLAMP
                )
            }
            "radial" -> {
                val stopLength = stopJA.length()
                val stopOffsetArray = FloatArray(stopLength)
                val stopColorArray = IntArray(stopLength)
                for (i in 0 until stopLength) {
                    val stop = stopJA.getJSONArray(i)
                    stopOffsetArray[i] = stop.getDouble(0).toFloat()
                    val color = stop.getJSONArray(1)
                    stopColorArray[i] = Color.argb(
                        color.getColorChannel(3),
                        color.getColorChannel(0),
                        color.getColorChannel(1),
                        color.getColorChannel(2)
                    )
                }
                val pLength = positionJA.length()
                // Position holds center x, center y and radius; RadialGradient throws
                // IllegalArgumentException for a radius of zero or less, or for fewer than two
                // colors.
                gradient = RadialGradient(
                    positionJA.getDouble(0).toFloat(),
                    positionJA.getDouble(1).toFloat(),
                    positionJA.getDouble(2).toFloat(),
                    stopColorArray,
                    stopOffsetArray,
                    Shader.TileMode.CLAMP
                )
            }
            else -> {
                // The factory only passes linear or radial, but a direct constructor call with
                // another type fails here on first apply, not at construction.
                throw IllegalArgumentException("Create GradientStyle($type, $positionJA, $stopJA) error, unknown type($type).")
            }
        }
    }

    /**
     * Fill and stroke share the same cached shader instance.
     */
    override fun applyFill(context: Context, paint: CanvasPaint) {
        createShader(context)
        paint.setFillShader(gradient)
    }

    override fun applyStroke(context: Context, paint: CanvasPaint) {
        createShader(context)
        paint.setStrokeShader(gradient)
    }

    override fun reset() {}

}

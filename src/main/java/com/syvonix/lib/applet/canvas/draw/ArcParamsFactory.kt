/*
 * Builds arc bounds from a JSON array of center x, center y, radius, start angle, end angle and a
 * counter-clockwise flag, with the angles read as radians and turned into degrees. The end angle
 * it returns is start plus a sweep whose sign follows the direction, which ArcOp turns back into a
 * sweep.
 */
package com.syvonix.lib.applet.canvas.draw

import kotlin.jvm.functions.Function0
import org.json.JSONArray

internal class ArcParamsFactory(private val array: JSONArray) : Function0<Canvas2DContext.ArcBounds> {
    override fun invoke(): Canvas2DContext.ArcBounds {
        val cx = array.optDouble(0).toFloat()
        val cy = array.optDouble(1).toFloat()
        val radius = array.optDouble(2).toFloat()
        val startAngle = array.optDouble(3)
        val endAngle = array.optDouble(4) % 360
        val counterClockWise = array.optBoolean(5)
        val startAngleDegree = Math.toDegrees(startAngle % 360).toFloat()
        val sweepAngle = Math.toDegrees(endAngle).toFloat() - startAngleDegree
        // Full turns keep their direction; other sweeps are wrapped into the drawing direction
        val sweepAngleFixed = when {
            sweepAngle == 0f -> 0f
            sweepAngle % 360 == 0f -> if (counterClockWise) -360f else 360f
            // Example: start 0, end pi/2 gives sweep 90; counter-clockwise it becomes 90 % 360 -
            // 360 = -270, while clockwise it stays 90.
            counterClockWise -> if (sweepAngle > 0f) sweepAngle % 360 - 360f else sweepAngle
            else -> if (sweepAngle < 0f) sweepAngle % 360 + 360f else sweepAngle
        }
        return Canvas2DContext.ArcBounds(
            cx, cy, radius, startAngleDegree, startAngleDegree + sweepAngleFixed
        )
    }
}

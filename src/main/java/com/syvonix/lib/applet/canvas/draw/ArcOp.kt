/*
 * Appends an arc to the shared path from bounds whose end angle is already resolved, taking the
 * sweep in degrees as end minus start and passing false as the last arcTo argument.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function4

internal object ArcOp : Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.ArcBounds, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath, arg: Canvas2DContext.ArcBounds) {
        val sweepAngle = arg.endAngle - arg.startAngle
        // A full-circle sweep is drawn as two half arcs
        if (Math.abs(sweepAngle) % 360 == 0f) {
            // Example: start 90, end 450 gives sweep 360 and two 180-degree arcs, from 90 and from
            // 270; a zero sweep also matches and adds two zero-length arcs.
            val subAngle = sweepAngle / 2
            path.arcTo(arg.rect, arg.startAngle, subAngle, false);
            path.arcTo(arg.rect, arg.startAngle + subAngle, subAngle, false);
        } else {
            path.arcTo(arg.rect, arg.startAngle, sweepAngle, false)
        }
    }
}

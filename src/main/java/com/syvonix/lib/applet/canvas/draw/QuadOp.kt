/*
 * Adds a quadratic Bezier segment to the path from the control point to the end point, each given
 * as x then y.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function4

internal object QuadOp : Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.QuadraticCurveTo, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath, arg: Canvas2DContext.QuadraticCurveTo) {
        path.quadTo(arg.cpx, arg.cpy, arg.x, arg.y)
    }
}

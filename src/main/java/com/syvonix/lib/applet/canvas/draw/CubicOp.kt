/*
 * Adds a cubic Bezier segment to the path, passing the two control points and then the end point,
 * each as x then y.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function4

internal object CubicOp : Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.BezierCurveTo, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath, arg: Canvas2DContext.BezierCurveTo) {
        path.cubicTo(arg.cp1x, arg.cp1y, arg.cp2x, arg.cp2y, arg.x, arg.y)
    }
}

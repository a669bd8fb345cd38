/*
 * Forwards the x1, y1, x2, y2 and radius fields of an ArcTo argument to the path's addRoundCorner,
 * in that order; the canvas and paint are not used.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function4

internal object EllipseOp : Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.ArcTo, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath, arg: Canvas2DContext.ArcTo) {
        path.addRoundCorner(
            arg.x1,
            arg.y1,
            arg.x2,
            arg.y2,
            arg.radius
        )
    }
}

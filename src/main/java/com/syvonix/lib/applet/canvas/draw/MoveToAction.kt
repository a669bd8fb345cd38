/*
 * Starts a new subpath in the shared ArcPath at the given point; canvas and paint go unused, so
 * nothing is drawn.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath

internal object MoveToAction :
    Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.To, Unit> {

    override fun invoke(
        canvas: Canvas,
        paint: CanvasPaint,
        path: ArcPath,
        params: Canvas2DContext.To
    ) {
        path.moveTo(params.x, params.y)
    }
}

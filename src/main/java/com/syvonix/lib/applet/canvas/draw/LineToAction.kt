/*
 * Adds a straight segment to the shared ArcPath ending at the given point; canvas and paint are
 * unused, so nothing is drawn yet.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath

internal object LineToAction :
    Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.To, Unit> {

    override fun invoke(
        canvas: Canvas,
        paint: CanvasPaint,
        path: ArcPath,
        params: Canvas2DContext.To
    ) {
        path.lineTo(params.x, params.y)
    }
}

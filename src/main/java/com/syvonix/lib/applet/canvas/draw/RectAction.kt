/*
 * Adds the params' rect to the shared ArcPath through addAlternatingRect; canvas and paint are
 * ignored, so this only builds the path.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath

internal object RectAction :
    Function4<Canvas, CanvasPaint, ArcPath, Canvas2DContext.RectParams, Unit> {

    override fun invoke(
        canvas: Canvas,
        paint: CanvasPaint,
        path: ArcPath,
        params: Canvas2DContext.RectParams
    ) {
        path.addAlternatingRect(params.rect)
    }
}

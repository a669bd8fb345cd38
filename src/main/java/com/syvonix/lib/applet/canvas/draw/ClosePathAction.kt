/*
 * Closes the current subpath of the shared ArcPath; canvas and paint are unused here.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath

internal object ClosePathAction : Function3<Canvas, CanvasPaint, ArcPath, Unit> {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath) {
        path.close()
    }
}

/*
 * Calls close on the given path and ignores the canvas and paint arguments it receives.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function3

internal object ClosePathOp : Function3<Canvas, CanvasPaint, ArcPath, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath) {
        path.close()
    }
}

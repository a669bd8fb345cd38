/*
 * Calls close on the path it is given, leaving the canvas and paint arguments unused.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function3

internal object SubPathCloseOp : Function3<Canvas, CanvasPaint, ArcPath, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath) {
        path.close()
    }
}

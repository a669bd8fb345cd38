/*
 * Calls reset on the path passed in and does nothing with the canvas or paint.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function3

internal object PathResetOp : Function3<Canvas, CanvasPaint, ArcPath, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath) {
        path.reset()
    }
}

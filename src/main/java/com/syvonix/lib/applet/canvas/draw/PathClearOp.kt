/*
 * Calls reset on the given path; the canvas and paint arguments are left untouched.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function3

internal object PathClearOp : Function3<Canvas, CanvasPaint, ArcPath, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath) {
        path.reset()
    }
}

/*
 * Calls reset on the path it receives and ignores the canvas and paint arguments.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.geometry.path.ArcPath
import kotlin.jvm.functions.Function3

internal object SubPathResetOp : Function3<Canvas, CanvasPaint, ArcPath, Unit> {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, path: ArcPath) {
        path.reset()
    }
}

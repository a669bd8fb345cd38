/*
 * Wraps a lambda as a DrawAction: draw runs the block with the canvas and paint, and begin, end
 * and recycle do nothing.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import com.syvonix.lib.applet.canvas.draw.action.DrawAction

internal class LambdaDrawAction(private val block: (Canvas, CanvasPaint) -> Unit) : DrawAction {
    override fun begin(paint: CanvasPaint) {}

    override fun draw(canvas: Canvas, paint: CanvasPaint) {
        block.invoke(canvas, paint)
    }

    override fun end(paint: CanvasPaint) {}

    override fun recycle() {}
}

/*
 * DrawAction in which every method does nothing; it is open, so subclasses override only the calls
 * they need.
 */
package com.syvonix.lib.applet.canvas.draw.action

import android.graphics.Canvas
import com.syvonix.lib.applet.canvas.draw.CanvasPaint

internal open class NoOpDrawAction : DrawAction {
    override fun recycle() {}
    override fun begin(paint: CanvasPaint) {}
    override fun end(paint: CanvasPaint) {}
    override fun draw(canvas: Canvas, paint: CanvasPaint) {}
}

/*
 * Contract for a drawing command that prepares the shared paint, draws onto a canvas and frees its
 * resources.
 */
package com.syvonix.lib.applet.canvas.draw.action

import android.graphics.Canvas
import com.syvonix.lib.applet.canvas.draw.CanvasPaint

interface DrawAction {

    fun recycle()

    fun begin(paint: CanvasPaint)

    fun end(paint: CanvasPaint)

    fun draw(canvas: Canvas, paint: CanvasPaint)
}

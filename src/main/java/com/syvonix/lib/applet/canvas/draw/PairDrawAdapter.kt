/*
 * Adapts a four-argument draw function to accept its last two arguments as one Pair, unpacking
 * first then second.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal class PairDrawAdapter<T1, T2>(
    private val draw: Function4<Canvas, CanvasPaint, T1, T2, Unit>
) : Function3<Canvas, CanvasPaint, Pair<T1, T2>, Unit> {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, t: Pair<T1, T2>) {
        draw(canvas, paint, t.first, t.second)
    }
}

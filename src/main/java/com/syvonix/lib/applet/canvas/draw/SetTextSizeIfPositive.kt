/*
 * Applies a text size only when it is positive, so zero, NaN and FontSizeParser's -1 leave it
 * unchanged.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetTextSizeIfPositive : (Canvas, CanvasPaint, Float) -> Unit {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: Float) {
        if (param > 0) paint.setTextSize(param)
    }

}

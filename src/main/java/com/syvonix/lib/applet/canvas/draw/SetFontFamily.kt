/*
 * Forwards a font family name to the paint without checking it first.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetFontFamily : (Canvas, CanvasPaint, String) -> Unit {

    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: String) {
        paint.setFontFamily(param)
    }

}

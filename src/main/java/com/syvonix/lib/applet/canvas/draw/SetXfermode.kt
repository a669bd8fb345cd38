/*
 * Applies a compositing mode, such as one built by CompositeModeValue, as the paint's transfer
 * mode.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.PorterDuffXfermode

internal object SetXfermode : (Canvas, CanvasPaint, PorterDuffXfermode) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: PorterDuffXfermode) {
        paint.setXfermode(param)
    }
}

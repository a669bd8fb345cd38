/*
 * Passes the dash effect to the paint unchanged, including null, which DashPathEffectFactory
 * returns for an empty interval list.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas
import android.graphics.DashPathEffect

internal object SetDashPathEffect : (Canvas, CanvasPaint, DashPathEffect?) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: DashPathEffect?) {
        paint.setPathEffect(param)
    }
}

/*
 * Copies a ShadowLayer onto the paint. The arguments go radius first, then dx, dy and the color.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Canvas

internal object SetShadowLayer : (Canvas, CanvasPaint, Canvas2DContext.ShadowLayer) -> Unit {
    override fun invoke(canvas: Canvas, paint: CanvasPaint, param: Canvas2DContext.ShadowLayer) {
        paint.setShadowLayer(param.radius, param.dx, param.dy, param.shadowColor)
    }
}

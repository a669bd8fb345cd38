/*
 * Returns a new CanvasPaint on every call, so no instance is shared.
 */
package com.syvonix.lib.applet.canvas.draw

internal object PaintSupplier : Function0<CanvasPaint> {
    override fun invoke() = CanvasPaint()
}

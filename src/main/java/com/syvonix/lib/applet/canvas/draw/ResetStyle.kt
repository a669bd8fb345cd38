/*
 * Resets a CanvasStyle when invoked by delegating to its reset method, keeping no state.
 */
package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.canvas.style.CanvasStyle

internal object ResetStyle : (CanvasStyle) -> Unit {

    /**
     * @see CanvasStyle.reset
     */
    override fun invoke(style: CanvasStyle) {
        style.reset()
    }

}

/*
 * A named drawing unit that can draw onto a canvas, be reset and release its resources.
 */
package com.syvonix.lib.applet.canvas.draw.action

import android.graphics.Canvas

interface DrawStep {
    var name: String
    fun release()
    fun reset()
    fun draw(canvas: Canvas)
}

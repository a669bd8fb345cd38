/*
 * Groups steps into one DrawStep, passing release, reset and draw to each child in list order; its
 * own name starts empty.
 */
package com.syvonix.lib.applet.canvas.draw.action

import android.graphics.Canvas

class CompositeDrawStep(private val steps: List<DrawStep>) : DrawStep {
    override var name: String = ""

    override fun release() {
        steps.forEach { it.release() }
    }

    override fun reset() {
        steps.forEach { it.reset() }
    }

    override fun draw(canvas: Canvas) {
        steps.forEach { it.draw(canvas) }
    }
}

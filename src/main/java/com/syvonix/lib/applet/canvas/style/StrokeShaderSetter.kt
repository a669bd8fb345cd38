/*
 * Wraps a CanvasPaint as a (Shader) -> Unit that installs the given shader as its stroke shader.
 */
package com.syvonix.lib.applet.canvas.style

import android.graphics.Shader
import com.syvonix.lib.applet.canvas.draw.CanvasPaint

internal class StrokeShaderSetter(private val paint: CanvasPaint) : (Shader) -> Unit {
    override fun invoke(placeholder: Shader) {
        paint.setStrokeShader(placeholder)
    }
}

package com.syvonix.lib.applet.canvas.style

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Shader
import com.syvonix.lib.applet.canvas.draw.Canvas2DContext
import com.syvonix.lib.applet.canvas.draw.CanvasPaint
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * Fills or strokes with an image of the applet's files, repeated as repetition says ("repeat",
 * "repeat-x", "repeat-y", "no-repeat"). An image that can't be read leaves the paint unchanged.
 */
class PatternStyle(
    canvasContext: Canvas2DContext,
    type: String,
    private val image: String,
    private val repetition: String
) : CanvasStyle(canvasContext, type) {

    private var shader: Shader? = null

    private fun createShader(context: Context): Shader? {
        shader?.let { return it }
        val path = (context as? FinAppHomeActivity)?.finAppletContainer?.appConfig
            ?.getLocalFileAbsolutePath(context, image) ?: image
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val tileX = if (repetition == "repeat" || repetition == "repeat-x") Shader.TileMode.REPEAT else Shader.TileMode.DECAL
        val tileY = if (repetition == "repeat" || repetition == "repeat-y") Shader.TileMode.REPEAT else Shader.TileMode.DECAL
        return BitmapShader(bitmap, tileX, tileY).also { shader = it }
    }

    override fun applyFill(context: Context, paint: CanvasPaint) {
        createShader(context)?.let(FillShaderSetter(paint))
    }

    override fun applyStroke(context: Context, paint: CanvasPaint) {
        createShader(context)?.let(StrokeShaderSetter(paint))
    }

    override fun reset() {
        shader = null
    }
}

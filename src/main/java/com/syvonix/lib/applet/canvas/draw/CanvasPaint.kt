/*
 * Keeps canvas-style drawing state in private fields: separate fill and stroke colours or shaders,
 * a global alpha, font settings and a text baseline. These values reach the underlying Paint only
 * when applyFill or applyStroke runs, so the setters alone never change what the Paint draws with.
 * The font setters rebuild a cached Typeface, which the apply methods then load. reset and set
 * keep these private fields in step with Paint's own reset and copy.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import com.syvonix.lib.applet.client.FinAppTrace
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CanvasPaint : Paint() {

    init {
        isAntiAlias = true
        // The constructor and reset share this antialiasing and 1.4 px stroke width, so change
        // them together.
        strokeWidth = 1.4f
    }

    /**
     * A non-null shader wins over the colour; setting a colour clears the shader, but setting a
     * shader leaves the colour as it was.
     */
    private var fillShader: Shader? = null
    private var fillColor: Int = Color.BLACK

    private var strokeShader: Shader? = null
    private var strokeColor: Int = Color.BLACK
    /**
     * Global alpha on a 0..255 scale, kept apart from the alpha the Paint itself draws with, which
     * is only set in the apply methods.
     */
    private var alpha: Int = 255

    /**
     * Only "italic", "bold", "serif" and "monospace" change the built face; any other value falls
     * back to a normal sans-serif style.
     */
    private var fontStyle: String = "normal"
    private var fontWeight: String = "normal"

    private var fontFamily: String = "sans-serif"

    private var typeface: Typeface = Typeface.DEFAULT

    private var textBaseline: String = "normal"

    fun setFillColor(color: Int) {
        this.fillShader = null
        this.fillColor = color
    }

    fun setFillShader(style: Shader) {
        this.fillShader = style
    }

    fun setStrokeShader(style: Shader) {
        this.strokeShader = style
    }

    fun setStrokeColor(color: Int) {
        this.strokeShader = null
        this.strokeColor = color
    }

    fun setGlobalAlpha(alpha: Int) {
        this.alpha = alpha
    }

    fun applyFill(): CanvasPaint {
        style = Style.FILL
        color = fillColor

        shader = fillShader
        setTypeface(typeface)

        // With a shader the global alpha is used as is; with a plain colour it is scaled by that
        // colour's own alpha, because setting color just above already loaded it.
        setAlpha(if (this.fillShader != null) alpha else applyAlpha(fillColor))

        return this
    }

    fun applyStroke(): CanvasPaint {
        style = Style.STROKE
        color = strokeColor

        shader = strokeShader
        setTypeface(typeface)
        setAlpha(if (this.strokeShader != null) alpha else applyAlpha(strokeColor))

        return this
    }

    /**
     * Sets neither colour nor typeface, so it keeps whatever the last applyFill or applyStroke
     * left on the Paint, and it drops any shader.
     */
    fun applyFillAndStroke(): CanvasPaint {
        style = Style.FILL_AND_STROKE
        shader = null
        setAlpha(alpha)

        return this
    }

    /**
     * Turns a y for the chosen baseline into the alphabetic baseline that drawText expects, using
     * the current text size and typeface. Android reports ascent as negative: with ascent -20 and
     * descent 5, "top" gives y + 20, "bottom" gives y - 5 and "middle" gives y + 7.5.
     */
    fun adjustForBaseline(y: Float): Float {
        FinAppTrace.d(
            "MyPaint",
            "getTextBaselineYOf(leading=${fontMetrics.leading}, top=${fontMetrics.top}, ascent=${fontMetrics.ascent}, descent=${fontMetrics.descent}, bottom=${fontMetrics.bottom}) "
        )
        return when (textBaseline) {
            "bottom" -> y - fontMetrics.descent
            "hanging" -> y - fontMetrics.ascent
            "top" -> y - fontMetrics.ascent
            "middle" -> y - (fontMetrics.ascent + fontMetrics.descent) / 2
            "ideographic" -> y - fontMetrics.descent
            "alphabetic" -> y
            else -> y
        }
    }

    /**
     * Multiplies the two alphas as fractions, so global 128 with colour alpha 128 gives 64.25,
     * rounded to 64; the clamp keeps out-of-range global values inside 0..255.
     */
    private fun applyAlpha(color: Int): Int {
        return min(255, max(0, (alpha / 255f * Color.alpha(color)).roundToInt()))
    }

    /**
     * Only the exact string "bold" counts, so numeric weights such as "700" give a non-bold face.
     */
    private fun buildTypeface(): Typeface {
        val isBold = fontWeight == "bold"
        val fontFamily = when (fontFamily) {
            "serif" -> Typeface.SERIF
            "monospace" -> Typeface.MONOSPACE
            else -> Typeface.SANS_SERIF
        }

        return if (fontStyle == "italic") {
            Typeface.create(fontFamily, if (isBold) Typeface.BOLD_ITALIC else Typeface.ITALIC)
        } else {
            Typeface.create(fontFamily, if (isBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    fun setFontFamily(family: String) {
        this.fontFamily = family
        typeface = buildTypeface()
    }

    fun setFontStyle(style: String) {
        this.fontStyle = style
        typeface = buildTypeface()
    }

    fun setFontWeight(weight: String) {
        this.fontWeight = weight
        typeface = buildTypeface()
    }

    fun setTextBaseline(baseline: String) {
        this.textBaseline = baseline
    }

    /**
     * Returns Paint and every private field to the constructor's values, so a reused instance
     * carries no earlier fill, stroke or font state.
     */
    override fun reset() {
        super.reset()
        isAntiAlias = true
        strokeWidth = 1.4f
        this.fillShader = null
        this.fillColor = Color.BLACK
        this.alpha = 255
        this.strokeShader = null
        this.strokeColor = Color.BLACK
        this.fontStyle = "normal"
        this.fontWeight = "normal"
        this.fontFamily = "sans-serif"
        this.typeface = Typeface.DEFAULT
        this.textBaseline = "normal"
    }

    override fun set(src: Paint?) {
        // Paint's own state is always copied; the private fields change only when the source is
        // another CanvasPaint.
        super.set(src)
        // The private typeface is copied too, since applyFill and applyStroke load it onto the Paint.
        if (src is CanvasPaint) {
            this.fillShader = src.fillShader
            this.fillColor = src.fillColor
            this.strokeShader = src.strokeShader
            this.strokeColor = src.strokeColor
            this.alpha = src.alpha
            this.fontStyle = src.fontStyle
            this.fontWeight = src.fontWeight
            this.fontFamily = src.fontFamily
            this.typeface = src.typeface
            this.textBaseline = src.textBaseline
        }
    }
}

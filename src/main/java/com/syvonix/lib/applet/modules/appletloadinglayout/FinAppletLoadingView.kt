/*
 * Draws a looping loading indicator: a thin grey rounded-rectangle outline with a dot image that
 * travels around it. The init block builds the outline once in fixed 84dp coordinates and measures
 * its length. It then starts an endless animator that stores a 0-to-1 value in progress and asks
 * for a redraw on every frame. onDraw turns progress into a point and a direction on the outline
 * and draws the dot there, rotated to follow the line. Attaching the view restarts the animator
 * and detaching cancels it.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.welvilio.sdk.agent.d.a.d_2
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.file.dipToPx

import kotlin.math.atan2
import kotlin.math.min

class FinAppletLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * Fraction of the outline covered so far, from 0 to 1, written by the animator.
     */
    private var progress = 0f

    private val paint: Paint

    /**
     * Serves both as the default measured size and as the outline's coordinate space, so the
     * outline does not scale with the measured size.
     */
    private val viewWidth = context.dipToPx(84f)
    private val viewHeight = context.dipToPx(84f)

    private val path: Path
    private val pathMeasure: PathMeasure
    private val pathLength: Float
    /**
     * getPosTan writes into these arrays on every frame, so drawing allocates no new arrays.
     */
    private val position = FloatArray(2)
    private val tangent = FloatArray(2)

    private val dotBitmap: Bitmap

    private val animator: ValueAnimator


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthsize = measureWidth(widthMeasureSpec)
        val heightsize = measureHeight(heightMeasureSpec)
        setMeasuredDimension(widthsize, heightsize)
    }

    /**
     * AT_MOST caps the size at 84dp, EXACTLY keeps the parent's size, and any other mode uses
     * 84dp; for example, at 3x density AT_MOST 200 gives min(252, 200) = 200.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.AT_MOST ->
                specSize = min(viewHeight, specSize)
            MeasureSpec.EXACTLY -> {
            }
            else -> {
                specSize = viewHeight
            }
        }
        return specSize
    }

    private fun measureWidth(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.AT_MOST ->
                specSize = min(viewWidth, specSize)
            MeasureSpec.EXACTLY -> {
            }
            else -> {
                specSize = viewWidth
            }
        }
        return specSize
    }

    init {

        val strokeWidth = context.dipToPx(1f).toFloat()
        val halfStrokeWidth = strokeWidth / 2
        val radius = context.dipToPx(7f)


        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.color = ContextCompat.getColor(context, R.color.color_ebeced)

        // Rounded-rectangle outline that the dot travels along
        path = Path()
        val gap = context.dipToPx(10f)
        // The outline is inset by the gap plus half the stroke, because a stroke is centred on its
        // path and would otherwise spill past the gap.
        val paddingTop = 0 + halfStrokeWidth + gap
        val paddingLeft = gap + halfStrokeWidth
        path.moveTo((paddingLeft + radius).toFloat(), paddingTop.toFloat())
        path.lineTo((viewWidth - gap - halfStrokeWidth - radius).toFloat(), paddingTop.toFloat())
        path.quadTo((viewWidth - gap).toFloat(), gap.toFloat(), (viewWidth - gap - halfStrokeWidth).toFloat(), (paddingTop + radius).toFloat())
        path.lineTo((viewWidth - gap - halfStrokeWidth).toFloat(), (viewHeight - gap - halfStrokeWidth - radius).toFloat())
        path.quadTo((viewWidth - gap - halfStrokeWidth).toFloat(), (viewHeight - gap - halfStrokeWidth).toFloat(), (viewWidth - gap - halfStrokeWidth - radius).toFloat(), (viewHeight - gap - halfStrokeWidth).toFloat())
        path.lineTo((paddingLeft + radius).toFloat(), (viewHeight - gap - halfStrokeWidth).toFloat())
        path.quadTo(paddingLeft.toFloat(), (viewHeight - gap - halfStrokeWidth).toFloat(), paddingLeft.toFloat(), (viewHeight - gap - halfStrokeWidth - radius).toFloat())
        path.lineTo(paddingLeft.toFloat(), (paddingTop + radius).toFloat())
        // This curve ends at the start point, so the unclosed measure still covers the whole loop.
        path.quadTo(paddingLeft.toFloat(), paddingTop.toFloat(), (paddingLeft + radius).toFloat(), paddingTop.toFloat())

        pathMeasure = PathMeasure()
        pathMeasure.setPath(path, false)
        pathLength = pathMeasure.length

        // Runs from construction while the view is attached; each 1200 ms cycle moves the dot once
        // around the outline and triggers a redraw per frame.
        animator = android.animation.ValueAnimator.ofFloat(0f, 1f)
            .apply {
                addUpdateListener { animation ->
                    progress = animation.animatedValue as Float
                    // invalidate() schedules onDraw with the new progress.
                    invalidate()
                }
                duration = 1200
                repeatCount = ValueAnimator.INFINITE
            }
        animator.start()

        dotBitmap = d_2.h(
            resources,
            R.drawable.fin_applet_ic_applet_loading_dot
        )

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(0f, 0f)
        canvas.drawPath(path, paint)
        // Distance along the outline is progress times the total length, so 0.5 lands half the
        // loop past the start point.
        pathMeasure.getPosTan(pathLength * progress, position, tangent)
        // Converts the tangent to an angle in degrees: (1, 0) on the top edge gives 0, and (0, 1)
        // going down the right edge gives 90.
        val degrees = (atan2(tangent[1].toDouble(), tangent[0].toDouble() ) * 180.0 / Math.PI).toFloat()
        canvas.rotate(degrees, position[0], position[1])
        // Offsets by half the bitmap size so the dot is centred on the point.
        canvas.drawBitmap(dotBitmap, position[0] - dotBitmap.width / 2, position[1] - dotBitmap.height / 2, paint)
        // Drops the rotation so it does not carry past this draw.
        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // cancel() on detach clears isStarted, so a reattached view starts the animator again; the
        // check avoids restarting the run begun in init.
        if (!animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }


}

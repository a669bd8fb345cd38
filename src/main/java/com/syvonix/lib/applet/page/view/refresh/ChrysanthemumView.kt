package com.syvonix.lib.applet.page.view.refresh

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

/** The spinner of the pull-down refresh: twelve spokes whose brightest one goes round. */
class ChrysanthemumView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private var startColor = Color.parseColor("#1a888888")
    private var endColor = Color.parseColor("#cc888888")
    private var head = 0
    private val animator = ValueAnimator.ofInt(0, SPOKES).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { head = it.animatedValue as Int; invalidate() }
    }

    init {
        val size = (20 * resources.displayMetrics.density).toInt()
        minimumWidth = size
        minimumHeight = size
    }

    fun setColors(start: Int, end: Int) {
        startColor = start
        endColor = end
        invalidate()
    }

    fun startLoading() = animator.start()

    fun stopLoading() = animator.cancel()

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        paint.strokeWidth = r / 5
        for (i in 0 until SPOKES) {
            val age = (head - i + SPOKES) % SPOKES
            paint.color = if (age == 0) endColor else startColor
            canvas.save()
            canvas.rotate(i * 360f / SPOKES, cx, cy)
            canvas.drawLine(cx, cy - r, cx, cy - r / 2, paint)
            canvas.restore()
        }
    }

    companion object {
        private const val SPOKES = 12
    }
}

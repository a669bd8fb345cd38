/*
 * Shows a Canvas2DContext as an Android View. It forwards layout size changes to the context,
 * hands the system canvas to it on each onDraw, and schedules redraws from any thread through
 * refresh. getBitmap runs the same draw path into an off-screen ARGB bitmap to capture the current
 * picture.
 */
package com.syvonix.lib.applet.canvas.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.file.isMainThread
import com.syvonix.lib.applet.canvas.CanvasHost

class CanvasView(context: Context?) : View(context), CanvasHost {

    override val canvasContext = Canvas2DContext(this)

    init {
        val borderRect = RectF()
        Paint().apply {
            style = Paint.Style.STROKE
            color = Color.LTGRAY
            isAntiAlias = true
            strokeWidth = this@CanvasView.context.dp2pixels(1).toFloat()
            textSize = this@CanvasView.context.dp2pixels(8).toFloat()
            pathEffect = DashPathEffect(floatArrayOf(this@CanvasView.context.dp2pixels(4).toFloat(), this@CanvasView.context.dp2pixels(4).toFloat()), 0f)
        }
        this.context.dp2pixels(8)

        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun getCanvasId(): String {
        // Untagged views all report "default", so give each view its own tag when several must be
        // told apart.
        return tag?.toString() ?: "default"
    }

    override fun refresh() {
        // invalidate must be called on the main thread; postInvalidate queues the redraw from
        // other threads.
        if (isMainThread()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    override fun getBitmap(): Bitmap {
        // Bitmap.createBitmap throws on a zero width or height, so call this only after the view
        // has been laid out.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            canvasContext.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        canvasContext.onSizeChanged(w, h)
    }
}

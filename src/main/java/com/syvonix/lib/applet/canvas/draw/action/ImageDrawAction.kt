/*
 * Draws an image whose source and placement come from a JSON array. Element 0 is a network URL or
 * a local path, resolved when the object is built; the numbers after it give the source and
 * destination rectangles. load parses those numbers, fetches the bitmap through ImageLoader,
 * computes srcRect and dstRectF, and then reports the bitmap on the main thread. draw paints
 * nothing until a load succeeds, recycle frees the bitmap, and subclasses decide how drawBitmap
 * paints.
 */
package com.syvonix.lib.applet.canvas.draw.action

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.webkit.URLUtil
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.defaultIfNaN
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.canvas.draw.CanvasPaint
import com.syvonix.lib.applet.utils.MainThreadHandler
import org.json.JSONArray

abstract class ImageDrawAction(context: Context, private val data: JSONArray) :
    DrawActionBase<Bitmap>() {
    private var sx: Float = 0f
    private var sy: Float = 0f
    private var dx: Float = 0f
    private var dy: Float = 0f

    /**
     * A value of -1, or any non-positive size, means the size was not given, so the bitmap's own
     * width or height is used instead.
     */
    private var sWidth: Float = -1f
    private var sHeight: Float = -1f

    private var dWidth: Float = -1f
    private var dHeight: Float = -1f

    private var bitmap: Bitmap? = null

    private val srcRect = Rect()
    private val dstRectF = RectF()
    /**
     * Strings that are not network URLs are resolved as applet-local files, and that requires the
     * context to be a FinAppHomeActivity; any other context makes the cast throw during
     * construction.
     */
    private val path = (data.optString(0) ?: "").run {
        if (URLUtil.isNetworkUrl(this)) {
            this
        } else {
            (context as FinAppHomeActivity).finAppletContainer.appConfig.getLocalFileAbsolutePath(
                context,
                this
            )
        }
    }

    open fun load(
        context: Context,
        onResult: (Bitmap) -> Unit
    ) {
        // Lengths 3, 5 and 9 carry 2, 4 or 8 numbers after the path. Any other length leaves every
        // field at its default, so the whole bitmap is drawn at (0, 0) at its natural size.
        when (data.length()) {
            3 -> {
                dx = data.optDouble(1).toFloat()
                dy = data.optDouble(2).toFloat()
            }
            5 -> {
                dx = data.optDouble(1).toFloat()
                dy = data.optDouble(2).toFloat()
                dWidth = data.optDouble(3, -1.0).defaultIfNaN(-1.0).toFloat()
                dHeight = data.optDouble(4, -1.0).defaultIfNaN(-1.0).toFloat()
                FinAppTrace.d(
                    "ImageDrawAction",
                    "onCreate(${data.length()} dx=$dx, dy=$dy, dWidth=$dWidth, dHeight=$dHeight)"
                )
            }
            9 -> {
                sx = data.optDouble(1, 0.0).defaultIfNaN(0.0).toFloat()
                sy = data.optDouble(2, 0.0).defaultIfNaN(0.0).toFloat()
                sWidth = data.optDouble(3, -1.0).defaultIfNaN(-1.0).toFloat()
                sHeight = data.optDouble(4, -1.0).defaultIfNaN(-1.0).toFloat()
                dx = data.optDouble(5).toFloat()
                dy = data.optDouble(6).toFloat()
                dWidth = data.optDouble(7, -1.0).defaultIfNaN(-1.0).toFloat()
                dHeight = data.optDouble(8, -1.0).defaultIfNaN(-1.0).toFloat()
            }
        }

        ImageLoader.get(context).load(path, object : BitmapCallback {
            override fun onLoadSuccess(bitmap: Bitmap) {
                this@ImageDrawAction.bitmap = bitmap

                //存在sx、sy参数的情况，需要根据该参数裁剪原图，反之整图绘制
                val left = sx.toInt()
                val top = sy.toInt()
                srcRect.set(
                    left,
                    top,
                    left + if (sWidth > 0f) sWidth.toInt() else bitmap.width - left,
                    top + if (sHeight > 0f) sHeight.toInt() else bitmap.height - top
                )
                //存在dx、dy参数的情况，根据原图尺寸绘制到对应位置
                //存在dWidth、dHeight参数的情况，根据该尺寸缩放图片
                val left1 = dx
                val top1 = dy
                dstRectF.set(
                    left1,
                    top1,
                    left1 + if (dWidth > 0f) dWidth else bitmap.width.toFloat(),
                    top1 + if (dHeight > 0f) dHeight else bitmap.height.toFloat()
                )
                FinAppTrace.d(
                    "ImageDrawAction",
                    "ImageDrawStep.execute srcRect=$srcRect dstRectF=$dstRectF"
                )
                // onResult runs on the main thread through this post, and only after the bitmap
                // field and both rectangles have been set.
                MainThreadHandler.getHandler().post {
                    onResult(bitmap)
                }
            }

            // On failure onResult is never called and bitmap stays null, so draw paints nothing
            // for this action.
            override fun onLoadFailure() {
            }
        })
    }

    override fun begin(paint: CanvasPaint) {
    }

    override fun end(paint: CanvasPaint) {
    }

    /**
     * Recycles the bitmap only if it is not already recycled, then clears the field; after that
     * draw does nothing until another load succeeds.
     */
    override fun recycle() {
        bitmap?.run {
            if (!isRecycled) {
                recycle()
            }
        }
        bitmap = null
    }

    override fun draw(canvas: Canvas, paint: CanvasPaint) {
        // Skips drawing if no bitmap has loaded yet or if it was recycled elsewhere.
        bitmap?.run {
            if (!isRecycled) {
                drawBitmap(canvas, this, srcRect, dstRectF, paint)
            }
        }
    }

    /**
     * Subclasses paint the bitmap region described by srcRect onto dstRectF, the rectangle fields
     * computed in load.
     */
    abstract fun drawBitmap(
        canvas: Canvas,
        bitmap: Bitmap,
        srcRect: Rect,
        dstRectF: RectF,
        paint: CanvasPaint
    )
}

/*
 * Draws a 2D canvas into a private ARGB_8888 bitmap rather than into a view, and acts as the
 * CanvasHost for its own OffScreenCanvasContext. Each refresh clears this Canvas, has the context
 * replay its drawing onto it, and then passes the context to the nested OffscreenDisplay, which
 * can mirror the bitmap into a tagged ImageView on the Activity's decor view. The Context is held
 * weakly, so getContext throws once it has been collected.
 */
package com.syvonix.lib.applet.canvas.offscreen

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.canvas.CanvasHost
import com.syvonix.lib.applet.canvas.draw.clear
import java.lang.ref.WeakReference

class OffScreenCanvas(
    private val canvasId: String,
    context: Context,
    width: Int,
    height: Int
) : Canvas(), CanvasHost {

    /**
     * Held weakly so the canvas does not keep the Context, often an Activity, alive; getContext
     * throws after it is collected.
     */
    private val contextRef = WeakReference(context)
    /**
     * Kotlin runs initializers and init in declaration order, so the context is built with this
     * before drawingBitmap exists and before setBitmap binds it.
     */
    override val canvasContext = OffScreenCanvasContext(this)
    /**
     * Width and height must be positive or Bitmap.createBitmap throws IllegalArgumentException.
     */
    private val drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    init {
        // Binds the bitmap so every draw call on this Canvas writes its pixels into drawingBitmap.
        setBitmap(drawingBitmap)
        OffscreenDisplay.setEnabled(false)
        // The preview needs an Activity. Any other Context gets no preview.
        (context as? Activity)?.let { OffscreenDisplay.attachDisplay(it) }
    }

    override fun getCanvasId() = canvasId

    override fun getContext(): Context = contextRef.get() ?: throw IllegalStateException("Do not use a destroyed Canvas")

    /**
     * Hands out a bitmap made from drawingBitmap by Bitmap.createBitmap instead of the field
     * itself.
     */
    override fun getBitmap(): Bitmap = Bitmap.createBitmap(drawingBitmap)

    /**
     * Order matters: clear runs before the context replays its drawing, and the preview is updated
     * last so it receives the finished frame.
     */
    override fun refresh() {
        clear()
        canvasContext.draw(this)
        OffscreenDisplay.updateDisplay(canvasContext)
    }

    /**
     * One singleton is shared by every OffScreenCanvas; the preview is located by its view tag, so
     * an Activity holds at most one preview view.
     */
    private object OffscreenDisplay {

        // The on-screen preview of the offscreen bitmap is switched off.
        private val isSupported: Boolean
            get() = false

        /**
         * findViewWithTag searches the decor view and all its descendants, comparing tags with
         * equals.
         */
        private fun findDisplayView(activity: Activity): ImageView? {
            return activity.window.decorView.findViewWithTag(
                "FIN_OFFSCREEN_CANVAS_DISPLAY_TAG"
            )
        }

        private fun hasDisplayView(activity: Activity): Boolean {
            return findDisplayView(activity) != null
        }

        fun setEnabled(enabled: Boolean) {
        }

        /**
         * The two early returns make repeated calls harmless: nothing is added when unsupported or
         * when a tagged view is already present.
         */
        fun attachDisplay(activity: Activity) {
            if (!isSupported) {
                return
            }
            if (hasDisplayView(activity)) {
                return
            }
            val display = ImageView(activity)
            display.tag = "FIN_OFFSCREEN_CANVAS_DISPLAY_TAG"
            val background = GradientDrawable()
            val bd = 1.dp2pixels(display.context)
            val br = 4.dp2pixels(display.context).toFloat()
            // Dashed light gray border: 1 dp wide, 4 dp dashes and 2 dp gaps.
            background.setStroke(
                bd,
                Color.LTGRAY,
                br,
                2.dp2pixels(display.context).toFloat()
            )
            display.background = background
            // Throws ClassCastException if this window's decor view is not a FrameLayout.
            val decor = activity.window.decorView as FrameLayout
            decor.addView(display, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))
        }

        fun updateDisplay(
            context: OffScreenCanvasContext
        ) {
            if (!isSupported) {
                return
            }
            val activity = context.context as Activity
            if (!hasDisplayView(activity)) {
                return
            }
            val display = findDisplayView(activity)
            if (display != null) {
                val host = context.canvasHost as OffScreenCanvas
                // Shows drawingBitmap itself rather than a copy, so the preview displays the live
                // pixels.
                display.setImageBitmap(host.drawingBitmap)
            }
        }

    }

}

/*
 * Positions and styles a cover view from CoverParams by converting dp values to pixels and writing
 * them into the cover's FrameLayout size, margins, background, transform and elevation. attachTo
 * stores the params, tags the cover with its view id, inserts it into a parent cover or a plain
 * FrameLayout, calls the subclass hook with the content view, then runs applyParams. applyParams
 * can be called again later to update the stored params and lay the cover out again. It finishes
 * by calling onParamsChanged, so subclasses react only after the shared layout and style work is
 * done.
 */
package com.syvonix.lib.applet.cover

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewParent
import android.widget.FrameLayout

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.media.video.VideoWindow
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.file.orDefault
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.utils.ColorUtil

abstract class CoverAdapter(
    protected val context: Context,
    private val iCover: CoverView2<out CoverAdapter>,
    private val cover: FrameLayout
) {

    /**
     * Builds a rectangle GradientDrawable filled with the parsed bgColor. The corner radius goes
     * through DensityUtil2.dp2px and the stroke width through dp2pixels, so both are given in dp
     * and drawn in pixels.
     */
    private fun createBackground(
        bgColor: String,
        borderColor: Int,
        borderWidth: Float,
        borderRadius: Float
    ): Drawable {
        val color: Int = ColorUtil.parseColor(bgColor)
        val radius = DensityUtil2.dp2px(context, borderRadius).toFloat()
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = radius
        shape.setStroke(borderWidth.dp2pixels(context), borderColor)
        shape.setColor(color)
        return shape
    }

    val coverHost: CoverView2<out CoverAdapter>
        get() = iCover

    /**
     * When parent is itself a cover, adding is left to its addChild. Otherwise the cover is added
     * with full width and content height, which gives it the FrameLayout.LayoutParams that
     * applyParams later casts to.
     */
    fun attachTo(parent: FrameLayout, coverParams: CoverParams) {
        iCover.coverParams = coverParams
        cover.tag = coverParams.viewId

        if (parent is CoverView2<*>) {
            @Suppress("UNCHECKED_CAST")
            parent.addChild(iCover)
        } else {
            // 这里不是容器
            parent.addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        this.onContentAttached(iCover.contentView)
        applyParams(coverParams)
    }

    abstract fun onContentAttached(contentView: FrameLayout)

    abstract fun onParamsChanged(params: CoverParams)

    @Suppress("DEPRECATION")
    fun applyParams(coverParams: CoverParams) {
        val sdk = Build.VERSION.SDK_INT
        iCover.coverParams.update(coverParams)

        val coverPosition = iCover.coverParams.position
        if (coverPosition != null) {
            val layoutParams = cover.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = DensityUtil2.dp2px(context, coverPosition.width.orZero().toFloat())
            layoutParams.height = DensityUtil2.dp2px(context, coverPosition.height.orZero().toFloat())
            val parentCover = iCover.parentCover
            // Inside a parent cover, margins are normally made relative to the parent by
            // subtracting the parent's own position. With inKeyboardAccessory set, the position is
            // used unchanged.
            if (parentCover is CoverView2<out CoverAdapter>) {
                if (iCover.coverParams.inKeyboardAccessory == true) {
                    layoutParams.topMargin =
                        DensityUtil2.dp2px(context, coverPosition.top.orZero().toFloat())
                    layoutParams.leftMargin =
                        DensityUtil2.dp2px(context, coverPosition.left.orZero().toFloat())
                } else {
                    val parentCoverPosition = parentCover.coverParams.position
                    val topInParent =
                        DensityUtil2.dp2px(context, parentCoverPosition?.top.orZero().toFloat())
                    val leftInParent =
                        DensityUtil2.dp2px(context, parentCoverPosition?.left.orZero().toFloat())
                    val top = DensityUtil2.dp2px(context, coverPosition.top.orZero().toFloat())
                    val left = DensityUtil2.dp2px(context, coverPosition.left.orZero().toFloat())
                    // For example, a child top that converts to 200px inside a parent whose top
                    // converts to 80px gives a 120px top margin.
                    layoutParams.topMargin = top - topInParent
                    layoutParams.leftMargin = left - leftInParent
                }
            } else {
                // A cover with no parent cover looks up the video player window in the activity.
                // While that player is full screen, no ancestor margins are subtracted.
                val player = (context as? Activity)
                    ?.findViewById<ViewGroup>(R.id.fin_applet_player_window) as? VideoWindow
                var realLeft = 0
                var realTop = 0
                // 累加外层父 View（直到 FinWebView）的外边距
                var parent : ViewParent? = iCover.contentView.parent
                if (player == null || !player.isFullScreen()) {
                    // Walks up from the content view's parent and sums the left and top margins of
                    // each ancestor with margin params. It stops at a FinWebView or at the first
                    // parent that is not a View.
                    while (parent is View && parent !is FinWebView) {
                        val parentView = parent as? View
                        val p = parentView?.layoutParams
                        if (p is ViewGroup.MarginLayoutParams) {
                            realLeft += p.leftMargin
                            realTop += p.topMargin
                        }
                        parent = parentView?.parent
                    }
                }
                // The summed ancestor margins are removed from the position. For example, a left
                // that converts to 40px inside ancestors with left margins of 10 and 6 gives a
                // 24px left margin.
                layoutParams.leftMargin =
                    DensityUtil2.dp2px(context, coverPosition.left.orZero().toFloat()) - realLeft
                layoutParams.topMargin =
                    DensityUtil2.dp2px(context, coverPosition.top.orZero().toFloat()) - realTop
            }
        }

        val coverStyle = iCover.coverParams.style
        if (coverStyle != null) {
            val container = cover
            container.background = createBackground(
                coverStyle.bgColor,
                ColorUtil.parseColor(coverStyle.borderColor.orDefault("#00000000")),
                coverStyle.borderWidth.orZero().toFloat(),
                coverStyle.borderRadius.orZero().toFloat()
            )
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                container.outlineProvider = ViewOutlineProvider.BACKGROUND
                container.clipToOutline = true
            }

            // Padding is read in top, right, bottom, left order and passed as left, top, right,
            // bottom. For example, [4, 8, 12, 16] becomes left 16, top 4, right 8, bottom 12 in
            // dp. Arrays with fewer than four entries leave padding unchanged.
            coverStyle.padding?.takeIf { it.size > 3 }?.let {
                container.setPadding(
                    it[3].dp2pixels(context),
                    it[0].dp2pixels(context),
                    it[1].dp2pixels(context),
                    it[2].dp2pixels(context)
                )
            }

            coverStyle.scaleX?.let {
                container.scaleX = it.toFloat()
            }
            coverStyle.scaleY?.let {
                container.scaleY = it.toFloat()
            }
            coverStyle.rotate?.let {
                container.rotation = it.toFloat()
            }
            coverStyle.opacity?.let {
                container.alpha = it.toFloat()
            }
        }

        iCover.coverParams.zIndex?.let {
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                // zIndex is truncated to a whole number before it becomes z, so 2.7 gives 2.
                cover.z = it.toInt().toFloat()
            }
        }

        // The subclass receives the argument as passed in, not the stored params after update.
        this.onParamsChanged(coverParams)

        // Translation is cleared so that the new margins alone decide where the cover sits, and
        // requestLayout makes the changed layout params take effect.
        cover.translationX = 0f
        cover.translationY = 0f
        cover.requestLayout()
    }
}

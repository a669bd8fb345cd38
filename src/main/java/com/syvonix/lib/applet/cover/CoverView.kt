/*
 * Implements a plain cover that is its own content view and cannot hold child covers. The
 * secondary constructor links it to a parent cover and attaches it at once through its
 * DefaultCoverAdapter. Later changes go through updateParams, which applies layout and style
 * again. When a TouchListener is given, every touch is consumed and turned into a tap
 * notification.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

/*
 * 默认的 coverView
 */
class CoverView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    val callback: CoverView2.TouchListener? = null,
    private val touchListener: CoverTouchListener? = null
) : FrameLayout(context, attrs, defStyle), CoverView2<DefaultCoverAdapter> {

    override lateinit var coverParams: CoverParams
    override var parentCover: CoverView2<out CoverAdapter>? = null
    private var touchActive = false
    private var touchStart: MotionEvent? = null
    private val defaultAdapter: DefaultCoverAdapter = DefaultCoverAdapter(context, this)

    constructor(
        context: Context,
        parent: FrameLayout,
        coverParams: CoverParams,
        callback: CoverView2.TouchListener?,
        touchListener: CoverTouchListener?
    ) : this(context, callback = callback, touchListener = touchListener) {
        // parentCover must be set before attachTo, because applying params reads it to choose
        // between parent-relative positioning and ancestor-margin positioning.
        if (parent is CoverView2<*>) {
            parentCover = parent
        }
        coverAdapter.attachTo(parent, coverParams)
    }

    override val contentView: FrameLayout
        get() = this

    override val coverAdapter: DefaultCoverAdapter
        get() = this.defaultAdapter

    override fun updateParams(coverParams: CoverParams) {
        this.coverAdapter.applyParams(coverParams)
    }

    override fun addChild(cover: CoverView2<out CoverAdapter>) {
        // 默认view不能容纳子view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With no callback, the default FrameLayout handling runs. With a callback, every event is
        // consumed so the rest of the gesture keeps arriving here.
        if (callback != null) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchActive = true
                    // A copy of the down event is kept and handed to the callback on release.
                    touchStart = MotionEvent.obtain(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (touchStart == null) {
                        touchActive = false
                    } else if (Math.abs(event.x - touchStart!!.x) > 10f || Math.abs(event.y - touchStart!!.y) > 10f) {
                        touchActive = false
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (touchActive && touchStart != null) {
                        // The callback receives the saved down event, so it sees the press
                        // coordinates rather than the release coordinates.
                        callback.onTouch(this, touchStart!!)
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    touchActive = false
                }
            }
            return true
        }

        return super.onTouchEvent(event)
    }

    interface CoverTouchListener {
        fun onMove(cover: CoverView, x: Int, y: Int)
    }

    /**
     * Forwards to CoverTouchListener.onMove with this cover, and does nothing when no listener was
     * given.
     */
    fun dispatchMove(x: Int, y: Int) {
        this.touchListener?.onMove(this, x, y)
    }
}

/*
 * Wraps a single FrameLayout in a ScrollView so that child covers scroll together, and watches
 * touches for an optional TouchCallback. Every event passing through dispatchTouchEvent is
 * reported first, and moves are reported from onTouchEvent. A gesture that stays within 10 pixels
 * of its down point on both axes is reported through onTouch when it lifts. Layout and parameters
 * are delegated to a BlankCoverAdapter built from this view.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import kotlin.math.abs

class CoverScrollView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private val touchCallback: TouchCallback? = null
) : ScrollView(context, attrs, defStyle), CoverView2<BlankCoverAdapter> {

    /**
     * Lateinit, so reading it before anything assigns it throws
     * UninitializedPropertyAccessException. The secondary constructor hands its coverParams to the
     * adapter rather than storing them here.
     */
    override lateinit var coverParams: CoverParams
    override var parentCover: CoverView2<out CoverAdapter>? = null
    /**
     * True from a down event until a move strays too far or the gesture is cancelled. It is
     * checked on up to decide whether to report a tap.
     */
    private var tapPending = false
    private var downEvent: MotionEvent? = null

    override val coverAdapter: BlankCoverAdapter = BlankCoverAdapter(context, this, this)

    constructor(context: Context, parent: FrameLayout, coverParams: CoverParams, callback: TouchCallback?) : this(context, touchCallback = callback) {
        // The cast happens only when the parent implements CoverView2; otherwise parentCover stays
        // null.
        if (parent is CoverView2<*>) {
            parentCover = parent as CoverView2<out CoverAdapter>
        }
        // ScrollView takes one direct child, so the lazily created content frame fills it and
        // addChild places covers inside that frame.
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        coverAdapter.attachTo(parent, coverParams)
    }

    private val contentViewLazy = lazy { FrameLayout(context) }
    override val contentView: FrameLayout
        get() = contentViewLazy.value

    val callback: TouchCallback?
        get() = touchCallback

    override fun updateParams(coverParams: CoverParams) {
        this.coverAdapter.applyParams(coverParams)
    }

    override fun addChild(cover: CoverView2<out CoverAdapter>) {
        if (cover is View) {
            contentView.addView(cover, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // The callback sees every event before normal dispatch, and its result is ignored, so
            // it cannot consume or alter the gesture.
            touchCallback?.onDispatchTouch(this, event)
        }
        return super.dispatchTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Tap tracking runs only when a callback exists. super.onTouchEvent is called in every
        // case, so scrolling still works.
        touchCallback?.let { callback ->
            if (event != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        tapPending = true
                        // A copy of the down event is stored; it is the event handed to
                        // onTouch when the gesture ends as a tap.
                        downEvent = MotionEvent.obtain(event)
                    }
                    MotionEvent.ACTION_UP -> {
                        val down = downEvent
                        if (tapPending && down != null) {
                            // 视为点击，将按下事件交给回调
                            callback.onTouch(this, down)
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        callback.onTouchMove(this, event)
                        val down = downEvent
                        if (down == null) {
                            tapPending = false
                        } else {
                            // The limit is strict and per axis: with the down at x=100, a move to
                            // x=110 keeps the tap, while x=111 cancels it.
                            if (abs(event.x - down.x) > 10) {
                                tapPending = false
                            } else if (abs(event.y - down.y) > 10) {
                                tapPending = false
                            }
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        tapPending = false
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    interface TouchCallback : CoverView2.TouchListener {
        fun onDispatchTouch(parent: CoverView2<out CoverAdapter>, event: MotionEvent)
        fun onTouchMove(parent: CoverView2<out CoverAdapter>, event: MotionEvent)
    }

}

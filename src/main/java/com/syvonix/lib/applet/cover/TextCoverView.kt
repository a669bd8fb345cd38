/*
 * A FrameLayout that serves as a text cover view and as its own content frame, driving a
 * TextCoverAdapter and holding nested child covers. The secondary constructor records the parent
 * as parentCover when the parent is itself a cover, then has the adapter attach to that parent
 * with the given params. When a touch listener is supplied, touches are tracked as taps. A down
 * event is copied, movement beyond 10px cancels the tap, and an up event reports the stored down
 * event.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import kotlin.math.abs

class TextCoverView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val callback: CoverView2.TouchListener? = null
) : FrameLayout(context, attrs, defStyleAttr), CoverView2<TextCoverAdapter> {

    override lateinit var coverParams: CoverParams

    override var parentCover: CoverView2<out CoverAdapter>? = null

    /**
     * Holds a copy taken with MotionEvent.obtain, which is recycled only when the next down event
     * replaces it.
     */
    private var touchDownEvent: MotionEvent? = null
    private var touchActive = false

    constructor(
        context: Context,
        parent: FrameLayout,
        coverParams: CoverParams,
        callback: CoverView2.TouchListener?
    ) : this(context, callback = callback) {
        (parent as? CoverView2<*>)?.let {
            this.parentCover = it as? CoverView2<out CoverAdapter>
        }
        // The primary constructor and the property initializers have already run by this point, so
        // coverAdapter exists here.
        coverAdapter.attachTo(parent, coverParams)
    }

    override val coverAdapter: TextCoverAdapter = TextCoverAdapter(context, this, this)

    override val contentView: FrameLayout = this

    override fun updateParams(coverParams: CoverParams) {
        coverAdapter.applyParams(coverParams)
    }

    override fun addChild(cover: CoverView2<out CoverAdapter>) {
        if (cover is View) {
            // Covers that are not Views are ignored.
            addView(cover, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return callback?.let {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchActive = true
                    touchDownEvent?.recycle()
                    touchDownEvent = MotionEvent.obtain(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (null == touchDownEvent) {
                        touchActive = false
                    } else {
                        // Moving more than 10px away from the down point cancels the tap
                        if (abs(event.x - touchDownEvent!!.x) > 10 || abs(event.y - touchDownEvent!!.y) > 10) {
                            touchActive = false
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (touchActive && null != touchDownEvent) {
                        // The listener receives the down event, so the reported coordinates are
                        // where the touch began.
                        callback.onTouch(this, touchDownEvent!!)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchActive = false
                }
            }
            // When a listener exists every event is consumed, including ones that end no tap;
            // without a listener, FrameLayout's default handling applies.
            return true
        } ?: super.onTouchEvent(event)
    }
}

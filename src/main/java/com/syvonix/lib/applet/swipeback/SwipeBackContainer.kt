package com.syvonix.lib.applet.swipeback

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.syvonix.lib.applet.page.InterceptCallback

/** A page that can be closed by swiping it to the right from the left edge. */
open class SwipeBackContainer(context: Context) : RelativeLayout(context) {

    var contentView: View? = null
        private set
    private var helper: SwipeBackHelper? = null
    var interceptCallback: InterceptCallback? = null
        private set
    private var gestureEnabled = true

    fun setContentView(view: View) {
        if (view.parent == null) addView(view)
        contentView = view
    }

    fun setSwipeBackHelper(helper: SwipeBackHelper?) {
        this.helper = helper
    }

    fun releaseSwipeBackHelper(helper: SwipeBackHelper?) {
        if (this.helper === helper) this.helper = null
    }

    fun setSwipeBackInterceptCallback(callback: InterceptCallback?) {
        interceptCallback = callback
    }

    open fun canSwipeBack(): Boolean = gestureEnabled

    open fun setEnableGesture(enable: Boolean) {
        gestureEnabled = enable
    }

    /** Puts the page back in place after a swipe that did not close it. */
    fun reset() {
        contentView?.translationX = 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        helper?.onInterceptTouchEvent(ev) == true || super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        helper?.onTouchEvent(event) == true || super.onTouchEvent(event)
}

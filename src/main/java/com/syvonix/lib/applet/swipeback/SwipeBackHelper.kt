package com.syvonix.lib.applet.swipeback

import android.app.Activity
import android.view.MotionEvent

/**
 * The swipe-back gesture of a page: a drag that starts at the left edge moves the page along; let
 * go past a third of the width, it goes back (or the page closes what it has open).
 */
class SwipeBackHelper(private val container: SwipeBackContainer) {

    private val edge = 24 * container.resources.displayMetrics.density
    private var startX = -1f

    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            startX = if (ev.x <= edge && container.canSwipeBack()) ev.x else -1f
        }
        return startX >= 0 && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.x - startX > edge / 2
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        if (startX < 0) return false
        val dx = (ev.x - startX).coerceAtLeast(0f)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> container.contentView?.translationX = dx
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startX = -1f
                container.reset()
                if (ev.actionMasked == MotionEvent.ACTION_UP && dx > container.width / 3f) back()
            }
        }
        return true
    }

    private fun back() {
        val intercept = container.interceptCallback
        if (intercept != null && intercept.shouldIntercept()) intercept.onIntercepted()
        else (container.context as? Activity)?.onBackPressed()
    }
}

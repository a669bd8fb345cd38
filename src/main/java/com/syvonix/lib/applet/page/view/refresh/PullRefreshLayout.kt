package com.syvonix.lib.applet.page.view.refresh

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Pull-down refresh of an applet page: when enabled, a drag down at the top moves the page and
 * shows the header; let go past the header's height, or started by the page, it refreshes until
 * stopped.
 */
class PullRefreshLayout(context: Context) : FrameLayout(context) {

    private var header: RefreshHeader2? = null
    private var content: View? = null
    private var listener: OnRefreshListener? = null
    private var startY = -1f
    private var active = false

    interface OnRefreshListener {
        fun onRefresh(isByDrag: Boolean)
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    fun <T> setHeader(header: T) where T : View, T : RefreshHeader2 {
        this.header?.let { removeView(it as View) }
        this.header = header
        addView(header, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getHeader(): RefreshHeader2? = header

    fun setContent(view: View) {
        content = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun isPullDownActive(): Boolean = active

    /** Opens the header and refreshes; byApi when the page asked for it. */
    fun startPullDown(byApi: Boolean) {
        val h = header ?: return
        active = true
        h.onPrepare(this)
        content?.translationY = h.getHeaderHeight().toFloat()
        h.onRefresh(this)
        listener?.onRefresh(!byApi)
    }

    fun stopPullDown() {
        val h = header ?: return
        h.onFinish(this, true)
        content?.translationY = 0f
        h.onReset(this)
        active = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || active || header == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = ev.y
            MotionEvent.ACTION_MOVE -> return startY >= 0 && ev.y - startY > 10 && !canContentScrollUp()
        }
        return false
    }

    // The content is a frame around the page's WebView, so its children are asked as well.
    private fun canContentScrollUp(): Boolean {
        val c = content ?: return false
        if (c.canScrollVertically(-1)) return true
        return c is ViewGroup && (0 until c.childCount).any { c.getChildAt(it).canScrollVertically(-1) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val h = header ?: return false
        if (startY < 0) return false
        val dy = (event.y - startY).coerceIn(0f, h.getMaxDragHeight().toFloat().coerceAtLeast(0f))
        val percent = if (h.getHeaderHeight() > 0) dy / h.getHeaderHeight() else 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                content?.translationY = dy
                h.onMoving(this, dy.toInt(), percent, false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startY = -1f
                h.onMoving(this, dy.toInt(), percent, true)
                if (percent >= 1f && event.actionMasked == MotionEvent.ACTION_UP) {
                    active = true
                    content?.translationY = h.getHeaderHeight().toFloat()
                    h.onRefresh(this)
                    listener?.onRefresh(true)
                } else {
                    content?.translationY = 0f
                    h.onReset(this)
                }
            }
        }
        return true
    }
}

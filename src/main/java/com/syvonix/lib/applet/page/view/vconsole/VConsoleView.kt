/*
 * An overlay that holds a draggable "vConsole" button and, beneath it, an optional transparent
 * FinWebView. The button starts invisible at the bottom-end corner. setInsets with dynamic set to
 * true posts a check after layout that pulls the button back into the usable height and then shows
 * it unless the web view is visible. Touches are routed to a ViewDragHelper whose
 * VConsoleDragCallback reads topInset, bottomInset, edgeMargin and dragPadding from here to clamp
 * drags.
 */
package com.syvonix.lib.applet.page.view.vconsole

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.file.viewDipToPx
import com.syvonix.lib.applet.file.viewDipToPxInt
import com.syvonix.lib.applet.page.view.webview.FinWebView

class VConsoleView(context: Context) : FrameLayout(context) {

    val vConsoleBtn = TextView(context).apply {
        setVisibility(View.INVISIBLE)
        setBackgroundResource(R.drawable.fin_applet_btn_console)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setTextColor(0xffffffff.toInt())
        text = "vConsole"
    }

    var vConsoleWebView: FinWebView? = null
    internal var topInset = 0
    internal var bottomInset = 0
    /**
     * Smallest margin the button is given when its position is recomputed.
     */
    internal val edgeMargin = this.viewDipToPxInt(15)
    /**
     * How far the button may be dragged beyond the edges; it is used in whole-pixel margin
     * arithmetic.
     */
    internal val dragPadding = this.viewDipToPx(10.5f)
    private val dragHelper = ViewDragHelper.create(this, VConsoleDragCallback(this))

    init {
        addView(vConsoleBtn, LayoutParams(
                this.viewDipToPxInt(106),
                this.viewDipToPxInt(48)
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            bottomMargin = edgeMargin
        })
    }

    fun createVConsoleWebView(): FinWebView {
        // The view starts GONE and transparent, and it is inserted at index 0 so it lies beneath
        // the button.
        FinWebView(context).apply {
            setVisibility(View.GONE)
            setBackgroundColor(0x00000000)
            vConsoleWebView = this
        }.let {
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return it
        }
    }

    fun setInsets(
            bottomInset: Int,
            topInset: Int,
            dynamic: Boolean
    ) {
        this.bottomInset = bottomInset
        this.topInset = topInset
        // Only this posted path makes the button visible.
        if (dynamic) {
            post(object : Runnable {
                override fun run() {
                    val vh = height
                    // Posting waits for layout; if the height is still 0 the check is skipped and
                    // the button stays hidden.
                    if (vh == 0) return
                    (vConsoleBtn.layoutParams as LayoutParams).apply {
                        // For example, with height 2000, bottomInset 0, button height 144 and
                        // dragPadding 32, limit is 1888, so any larger bottomMargin is cut down to
                        // it.
                        val limit = vh - bottomInset - vConsoleBtn.height + dragPadding
                        if (bottomMargin > limit) {
                            bottomMargin = limit.coerceAtLeast(edgeMargin)
                            vConsoleBtn.layoutParams = this
                        }
                        // This uses the button's bottom from the last layout, not the margin just
                        // set above.
                        if (vConsoleBtn.bottom > limit - topInset) {
                            bottomMargin = (topInset - dragPadding).coerceAtLeast(edgeMargin)
                            vConsoleBtn.layoutParams = this
                        }
                        if (vConsoleWebView?.visibility != View.VISIBLE) {
                            vConsoleBtn.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }

    fun resetBtnPosition() {
        (vConsoleBtn.layoutParams as LayoutParams).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            // END|BOTTOM is restored because dragging switches gravity to BOTTOM with a
            // leftMargin; under END gravity that leftMargin no longer places the button.
            bottomMargin = (topInset - dragPadding).coerceAtLeast(edgeMargin)
            vConsoleBtn.layoutParams = this
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Interception is delegated so a drag that starts on the button is taken away from the
        // child views.
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Every event still reaches the drag helper, but false is returned to the caller.
        return false
    }
}

/*
 * Adds a ConfirmBarView to the given FrameLayout at full width, anchored to its bottom, and shows
 * or hides the bar by toggling that container's visibility. Tapping the bar's confirm action
 * clears the page's text editor through PageCore. The reported height is zero whenever the
 * container is not visible, so callers can add it to offsets without checking visibility first.
 */
package com.syvonix.lib.applet.input.textarea

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.PageCore

internal class ConfirmBarManager(
    pageCore: PageCore,
    private val textAreaConfirmBarLayout: FrameLayout
) : InputHost {

    private val context by lazy { textAreaConfirmBarLayout.context }
    private val textAreaConfirmBar by lazy { ConfirmBarView(context) }

    init {
        textAreaConfirmBar.callback = ConfirmCallback(pageCore)
        val lp = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        }
        textAreaConfirmBarLayout.addView(textAreaConfirmBar, lp)
    }

    override fun getConfirmBarHeight(): Int {
        return if (textAreaConfirmBarLayout.visibility == View.VISIBLE) {
            textAreaConfirmBar.height
        } else {
            0
        }
    }

    /**
     * offsetY becomes the bar's bottom margin, so the bar sits that many pixels above the
     * container's bottom edge.
     */
    override fun showConfirmBar(offsetY: Int) {
        textAreaConfirmBarLayout.visibility = View.VISIBLE
        textAreaConfirmBar.updateBottomMargin(offsetY)
    }

    override fun hideConfirmBar() {
        textAreaConfirmBarLayout.visibility = View.GONE
        textAreaConfirmBar.reset()
    }

    override fun getConfirmBarView(): ConfirmBarView {
        return textAreaConfirmBar
    }

    class ConfirmCallback(private val pageCore: PageCore) : ConfirmBarView.OnConfirmListener {
        override fun onConfirm() {
            pageCore.clearTextEditor()
        }
    }

}

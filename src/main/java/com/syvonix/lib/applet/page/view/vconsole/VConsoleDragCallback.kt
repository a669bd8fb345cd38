/*
 * Lets only the vConsole button be dragged inside VConsoleView through ViewDragHelper. Each axis
 * is clamped to the owner's size, adjusted by its insets, edgeMargin and dragPadding. After every
 * move the button's layout params are rewritten as bottom-anchored margins, so the next layout
 * pass keeps it where it was dropped.
 */
package com.syvonix.lib.applet.page.view.vconsole

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class VConsoleDragCallback(private val owner: VConsoleView) : ViewDragHelper.Callback() {

    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child == owner.vConsoleBtn
    }

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        // For example, with owner 2000, button 144, topInset 100, dragPadding 32 and edgeMargin
        // 45: the larger of 68 and 45 is 68, so maxY = 1856 - 68 = 1788.
        val maxY = (owner.height - child.height)-(owner.topInset - owner.dragPadding).coerceAtLeast(owner.edgeMargin)
        val minY = (-owner.dragPadding + owner.bottomInset)
        return top.coerceAtMost(maxY).coerceAtLeast(minY)
    }

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        val maxX = owner.width - child.width + owner.dragPadding
        // dragPadding lets the button go this far past either side edge.
        val minX = -owner.dragPadding
        return left.coerceAtMost(maxX).coerceAtLeast(minX)
    }

    override fun getViewHorizontalDragRange(child: View): Int {
        // A positive range lets ViewDragHelper treat moves on this axis as drags.
        return 1
    }

    override fun getViewVerticalDragRange(child: View): Int {
        return 1
    }

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        if (changedView == owner.vConsoleBtn) {
            (owner.vConsoleBtn.layoutParams as FrameLayout.LayoutParams).let {
                // Gravity drops END so that leftMargin takes effect; the margins match the current
                // left and bottom edges.
                it.gravity = Gravity.BOTTOM
                it.leftMargin = owner.vConsoleBtn.left
                it.bottomMargin = owner.height - owner.vConsoleBtn.bottom
            }
        }
    }
}

/*
 * View and TextView extension helpers. They sum a view's offsets up its parent chain to an
 * ancestor with a given id, check visibility, and find the cursor's line. They count wrapped lines
 * by building an off-screen StaticLayout from the TextView's own text settings. They also keep one
 * delayed Runnable per view in a view tag. postDelayWithRemember and cancelRememberedPostDelayed
 * share the tag R.id.fin_applet_delay_runnable, so at most one delayed callback scheduled through
 * them is pending per view.
 */
package com.syvonix.lib.applet.file

import android.annotation.TargetApi
import android.graphics.Point
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.R

/**
 * view 及其沿子兄弟线到 id 之间的父 view 的 left 之和
 */
fun View.getRelativeLeftTo(id: Int): Int {
    val parent = parent
    // When the parent is not a View, such as at the root or when detached, the walk stops; if no
    // ancestor has the id, the result is the sum up to the root.
    if (parent is View) {
        if (parent.getId() == id) {
            // left is already relative to the parent, so the target's own left is never added; a
            // view at left 10 inside a parent at left 20 inside the target gives 10 + 20 = 30.
            return left
        } else {
            return left + parent.getRelativeLeftTo(id)
        }
    }
    return left
}

/**
 * view 及其沿子兄弟线到 id 之间的父 view 的 top 之和
 */
fun View.getRelativeTopTo(id: Int): Int {
    val parent = parent
    if (parent is View) {
        if (parent.getId() == id) {
            return top
        } else {
            return top + parent.getRelativeTopTo(id)
        }
    }
    return top
}

/**
 * Each coordinate walks the parent chain on its own, so the chain is traversed twice.
 */
fun View.getRelativePositionTo(id: Int): Point {
    return Point(
        getRelativeLeftTo(id),
        getRelativeTopTo(id)
    )
}

val View.isVisible
    get() = visibility == View.VISIBLE

/**
 * 返回光标所在行（从 1 开始），无选区或无 layout 时返回 -1
 */
fun TextView.getCursorLine(): Int {
    val index = selectionStart
    // selectionStart is -1 when the TextView has no selection.
    if (index == -1) {
        return -1
    }

    return layout?.let {
        it.getLineForOffset(index) + 1
    } ?: -1
}

/**
 * 给定固定宽度多行文本的行数
 */
fun TextView.getTextLineCount(width: Int): Int {
    // Wrapping uses the width inside the compound paddings; width 300 with 16 on each side wraps
    // at 268.
    val wrapWidth = width - compoundPaddingLeft - compoundPaddingRight
    val staticLayout =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                createStaticLayoutWithBuilder(wrapWidth)
            } else {
                createStaticLayout(wrapWidth)
            }

    val lineCount = staticLayout.lineCount

    // Check maxlines, -1 表示不限制
    return if (maxLines != -1 && lineCount > maxLines) {
        maxLines
    } else {
        lineCount
    }
}

/**
 * Unlike the builder path, this passes ellipsize whatever the key listener, with the wrap width as
 * the ellipsized width.
 */
private fun TextView.createStaticLayout(wrapWidth: Int) = StaticLayout(
        text,
        0,
        text.length,
        paint,
        wrapWidth,
        Layout.Alignment.ALIGN_NORMAL,
        lineSpacingMultiplier,
        lineSpacingExtra,
        includeFontPadding,
        ellipsize,
        wrapWidth
)

/**
 * Builder.setLineSpacing takes the extra spacing first and the multiplier second, the reverse of
 * the constructor's order.
 */
@TargetApi(23)
private fun TextView.createStaticLayoutWithBuilder(wrapWidth: Int) =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, wrapWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setMaxLines(if (maxLines == -1) Integer.MAX_VALUE else maxLines)
                .also {
                    // setJustificationMode and TextView.justificationMode exist only from API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.setJustificationMode(justificationMode)
                    }
                    // Ellipsis is set only when the TextView has no key listener.
                    if (ellipsize != null && keyListener == null) {
                        it.setEllipsize(ellipsize)
                                .setEllipsizedWidth(wrapWidth)
                    }
                }
                .build()

/**
 * Any earlier remembered callback is cancelled first, so two quick calls leave only the second
 * scheduled.
 */
fun View.postDelayWithRemember(delay: Long, callback: Runnable) {
    cancelRememberedPostDelayed()
    val cancelable = Runnable {
        // The tag is cleared before callback runs, so a callback that schedules again through
        // postDelayWithRemember keeps its new tag.
        setTag(R.id.fin_applet_delay_runnable, null)
        callback.run()
    }
    setTag(R.id.fin_applet_delay_runnable, cancelable)
    postDelayed(cancelable, delay)
}

fun View.cancelRememberedPostDelayed() {
    // The safe cast does nothing if the tag holds something other than a Runnable.
    val cancelable = getTag(R.id.fin_applet_delay_runnable) as? Runnable
    if (cancelable != null) {
        removeCallbacks(cancelable)
        setTag(R.id.fin_applet_delay_runnable, null)
    }
}

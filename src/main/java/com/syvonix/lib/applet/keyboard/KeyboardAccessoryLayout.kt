/*
 * Full-width container for keyboard accessories that takes every touch landing on it. When a
 * gesture drifts vertically from where it began, it asks KeyboardUtils to hide the soft keyboard.
 */
package com.syvonix.lib.applet.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.syvonix.lib.applet.utils.KeyboardUtils
import kotlin.math.abs

class KeyboardAccessoryLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Y of the latest ACTION_DOWN, or null before any press, so move or up events seen before a
     * press are ignored.
     */
    private var mLastTouchY: Float? = null

    // Hides the soft keyboard once the touch has moved more than 10px vertically
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mLastTouchY?.let {
                    // Compared with the press point, not the previous move, so the 10 is total
                    // drift in pixels since ACTION_DOWN.
                    if (abs(event.y - it) > 10) {
                        KeyboardUtils.hideSoftInput(context)
                    }
                }
            }
        }
        // Consuming every event keeps touches from falling through to views behind the
        // accessories.
        return true
    }

}

/*
 * Holds one accessory's params, tagged with their id, and sizes itself from their style. It fills
 * the width and takes the style height in dp, never less than 200dp, on attach and whenever a new
 * style arrives. The manager toggles it with show and hide.
 */
package com.syvonix.lib.applet.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.model.KeyboardAccessoryParams
import com.syvonix.lib.applet.model.KeyboardAccessoryStyle

class KeyboardAccessoryView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, params: KeyboardAccessoryParams) : this(context) {
        this.params = params
        tag = params.id
    }

    /**
     * Needs FrameLayout params already set, as when added to the container. A height of 150 gives
     * 200dp, 260 gives 260dp, and a missing style gives 200dp.
     */
    private fun updateLayoutHeight(style: KeyboardAccessoryStyle?) {
        (layoutParams as LayoutParams).apply {
            width = -1
            // Height is given in dp and never smaller than 200dp
            height = context.dp2pixels((style?.height.orZero()).toFloat().coerceAtLeast(200f))
        }
        requestLayout()
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show(bottomMargin: Int) {
        visibility = View.VISIBLE
        (layoutParams as LayoutParams).apply {
            this.bottomMargin = bottomMargin
        }
        requestLayout()
    }

    fun updateParams(keyboardAccessoryParams: KeyboardAccessoryParams) {
        FinAppTrace.d(
            "KeyboardAccessory",
            "update\r\nkeyboardAccessoryParams : $keyboardAccessoryParams\r\nparams: $keyboardAccessoryParams"
        )
        // Params are replaced only by a new, non-null, different style; changes to other fields
        // alone are not kept.
        if (keyboardAccessoryParams == params) return
        val oldStyle = params.style
        val newStyle = keyboardAccessoryParams.style
        if (newStyle != null && newStyle != oldStyle) {
            params = keyboardAccessoryParams
            updateLayoutHeight(newStyle)
        }
    }

    /**
     * Set by the params constructor only, yet onAttachedToWindow reads it.
     */
    lateinit var params: KeyboardAccessoryParams

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateLayoutHeight(params.style)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consuming here stops the container's onTouchEvent from running, so touches on an
        // accessory never hide the keyboard.
        return true
    }

}

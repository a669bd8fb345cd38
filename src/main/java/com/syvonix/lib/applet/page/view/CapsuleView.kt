package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** The capsule at the top right of an applet screen: its more-menu button and its close button. */
class CapsuleView(context: Context) : LinearLayout(context) {

    private val moreButton = button("•••", "更多")
    private val closeButton = button("✕", "关闭")

    /** The two buttons; the menu button's rect that the page asks for is theirs. */
    val buttonContainer = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(moreButton)
        addView(closeButton)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(buttonContainer)
        setButtonStyle("dark")
    }

    private fun button(glyph: String, description: String) = TextView(context).apply {
        text = glyph
        contentDescription = description
        gravity = Gravity.CENTER
        val size = (32 * resources.displayMetrics.density).toInt()
        layoutParams = LayoutParams(size + size / 2, size)
    }

    /** Which buttons show. */
    fun updateButtons(showMore: Boolean, isShowClose: Boolean) {
        moreButton.visibility = if (showMore) View.VISIBLE else View.GONE
        closeButton.visibility = if (isShowClose) View.VISIBLE else View.GONE
    }

    fun setOnMoreButtonClickListener(listener: OnClickListener?) = moreButton.setOnClickListener(listener)

    fun setOnCloseButtonClickListener(listener: OnClickListener?) = closeButton.setOnClickListener(listener)

    /** "light" buttons for dark navigation bars, "dark" ones for light bars. */
    fun setButtonStyle(style: String) {
        val light = style == "light"
        val fg = if (light) Color.WHITE else Color.BLACK
        moreButton.setTextColor(fg)
        closeButton.setTextColor(fg)
        background = GradientDrawable().apply {
            cornerRadius = 16 * resources.displayMetrics.density
            setColor(if (light) 0x33000000 else 0x99FFFFFF.toInt())
            setStroke(1, if (light) 0x4DFFFFFF else 0x14000000)
        }
    }
}

/*
 * Inflates the confirm bar layout into itself and, when tvComplete is tapped, calls the listener
 * before hiding the soft keyboard. updateBottomMargin restyles the background for the current
 * theme and then moves the bar by changing its bottom margin. The listener is dropped on detach,
 * so it has to be set again if the view is reattached.
 */
package com.syvonix.lib.applet.input.textarea

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.utils.KeyboardUtils
import com.syvonix.lib.applet.utils.ThemeUtils

class ConfirmBarView(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_text_area_confirm_bar, this)
        findViewById<TextView>(R.id.tvComplete)
            .setOnClickListener {
                callback?.onConfirm()
                KeyboardUtils.hideSoftInput(context)
            }
    }

    var callback: OnConfirmListener? = null

    fun reset() {

    }

    fun updateBottomMargin(bottomMargin: Int) {
        val uiConfig = FinAppContext2.getFinAppConfig().uiConfig
        val isDarkMode = TextUtils.equals(ThemeUtils.getThemeMode(context),"dark")
        // The dark background needs all three conditions: a UI config, auto dark-mode adaptation
        // enabled in it, and a theme mode equal to "dark". If any one is missing, the light
        // background is used.
        if (uiConfig != null && uiConfig.isAutoAdaptDarkMode && isDarkMode) {
            findViewById<FrameLayout>(R.id.flRoot).setBackgroundResource(R.drawable.fin_applet_selector_text_area_confirm_bar_dark)
        } else {
            findViewById<FrameLayout>(R.id.flRoot).setBackgroundResource(R.drawable.fin_applet_selector_text_area_confirm_bar_light)

        }
        (layoutParams as LayoutParams).bottomMargin = bottomMargin
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        callback = null
    }

    interface OnConfirmListener {
        fun onConfirm()
    }


}

package com.syvonix.lib.applet.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.json.JSONObject

/**
 * The toast and loading box of an applet page (showToast / showLoading of the page's scripts):
 * {"title", "icon", "duration", "mask"}; a toast hides itself after its duration.
 */
class ToastView(context: Context) : FrameLayout(context) {

    private val progress = ProgressBar(context)
    private val title = TextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
    private val hideRunnable = Runnable { dismiss() }

    init {
        visibility = GONE
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply { cornerRadius = pad / 2f; setColor(0xB3000000.toInt()) }
            addView(progress)
            addView(title)
        }
        addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** loading: a spinner that stays until dismissed; otherwise a toast with its icon and duration. */
    fun show(loading: Boolean, params: String?) {
        val json = runCatching { JSONObject(params ?: "{}") }.getOrDefault(JSONObject())
        removeCallbacks(hideRunnable)
        title.text = json.optString("title")
        progress.visibility = if (loading || json.optString("icon") == "loading") VISIBLE else GONE
        isClickable = json.optBoolean("mask")
        visibility = VISIBLE
        if (!loading) postDelayed(hideRunnable, json.optLong("duration", 1500))
    }

    /** The page's showToast, showLoading, hideToast and hideLoading. */
    fun showEvent(event: String, params: String?) {
        when (event) {
            "showToast" -> show(false, params)
            "showLoading" -> show(true, params)
            else -> dismiss()
        }
    }

    fun dismiss() {
        removeCallbacks(hideRunnable)
        visibility = GONE
    }

    fun release() = removeCallbacks(hideRunnable)
}

package com.syvonix.lib.applet.page.view

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Shown over a page whose packages could not be loaded: why, and a button to try again. */
class ErrorPageView(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private var callback: Callback? = null

    interface Callback {
        fun onRetry()
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(title)
        addView(Button(context).apply {
            text = "重试"
            setOnClickListener {
                this@ErrorPageView.visibility = GONE
                callback?.onRetry()
            }
        })
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}

package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R

/** The SDK's loading page: the loading animation and text, or the failure's title and message. */
class FinAppletDefaultLoadingPage(context: Context) : IFinAppletLoadingPage(context) {

    private val failureTitle = TextView(context).apply { textSize = 17f; setTextColor(Color.BLACK) }
    private val failureMessage = TextView(context).apply { textSize = 14f; setTextColor(Color.GRAY) }

    override val loadingLayout: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(FinAppletLoadingView(context))
        addView(TextView(context).apply { setText(R.string.fin_applet_loading_tip) })
    }

    override val failureLayout: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        visibility = View.GONE
        addView(failureTitle)
        addView(failureMessage)
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(loadingLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(failureLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onLoadingFailure(title: String, message: String) {
        failureTitle.text = title
        failureMessage.text = message
    }
}

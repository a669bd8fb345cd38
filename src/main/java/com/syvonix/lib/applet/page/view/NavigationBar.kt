package com.syvonix.lib.applet.page.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

/**
 * The navigation bar of an applet page: back (or home) button, title with a loading indicator, and
 * room for the capsule on the right. Its style is "default", "custom" (the page draws its own) or
 * "hide".
 */
class NavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val backButton = TextView(context).apply {
        id = View.generateViewId()
        text = "‹"
        textSize = 24f
        contentDescription = "返回"
        gravity = Gravity.CENTER
        setOnClickListener { (context as? Activity)?.onBackPressed() }
    }
    private val homeButton = TextView(context).apply {
        text = "⌂"
        textSize = 20f
        contentDescription = "回到首页"
        gravity = Gravity.CENTER
        visibility = GONE
        setOnClickListener { goHome() }
    }
    private val titleView = TextView(context).apply {
        id = View.generateViewId()
        textSize = 17f
        gravity = Gravity.CENTER
        maxLines = 1
    }
    private val loading = ProgressBar(context).apply { visibility = GONE }
    private var navigationStyle: String? = "default"
    private var adaptToCapsule = false

    init {
        minimumHeight = (44 * density).toInt()
        val size = (44 * density).toInt()
        addView(backButton, LayoutParams(size, size).apply { addRule(ALIGN_PARENT_START); addRule(CENTER_VERTICAL) })
        addView(homeButton, LayoutParams(size, size).apply { addRule(ALIGN_PARENT_START); addRule(CENTER_VERTICAL) })
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, size).apply { addRule(CENTER_IN_PARENT) })
        addView(loading, LayoutParams((20 * density).toInt(), (20 * density).toInt()).apply {
            addRule(START_OF, titleView.id); addRule(CENTER_VERTICAL)
        })
    }

    fun setAdaptToCapsule(adapt: Boolean) {
        adaptToCapsule = adapt
    }

    /** Keeps the right end free for the capsule. */
    fun bindCapsuleView(capsuleView: CapsuleView, listener: OnClickListener?) {
        if (adaptToCapsule) {
            capsuleView.measure(0, 0)
            setPadding(paddingLeft, paddingTop, capsuleView.measuredWidth, paddingBottom)
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitleTextColor(color: Int) = titleView.setTextColor(color)

    fun setLeftBtnColor(color: Int) {
        backButton.setTextColor(color)
        homeButton.setTextColor(color)
    }

    fun setBackButtonVisible(visible: Boolean) {
        backButton.visibility = if (visible) VISIBLE else GONE
        if (visible) homeButton.visibility = GONE
    }

    fun setBackButtonColor(context: Context, color: Int, visible: Boolean) {
        setLeftBtnColor(color)
        setBackButtonVisible(visible)
    }

    /** Instead of back, a button that relaunches the applet at its first page. */
    fun showHomeButton(context: Context, color: Int) {
        backButton.visibility = GONE
        homeButton.visibility = VISIBLE
        homeButton.setTextColor(color)
    }

    private fun goHome() {
        val activity = context as? FinAppHomeActivity ?: return
        val root = activity.finAppletContainer.appConfig.rootPath
        activity.finAppletContainer.notifyAppRoute("reLaunch", JSONObject().put("url", root).toString(), true, null)
    }

    fun showLoading() {
        loading.visibility = VISIBLE
    }

    fun hideLoading() {
        loading.visibility = GONE
    }

    fun clearLoading() = hideLoading()

    fun getNavigationStyle(): String? = navigationStyle

    fun setNavigationStyle(style: String?) {
        navigationStyle = style
    }
}

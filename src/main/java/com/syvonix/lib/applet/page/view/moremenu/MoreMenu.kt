package com.syvonix.lib.applet.page.view.moremenu

import android.content.Context
import android.widget.FrameLayout

/** The capsule's more menu of an applet page; the page answers what the menu needs to know. */
class MoreMenu private constructor(context: Context) : FrameLayout(context) {

    private var listener: MoreMenuListener? = null
    private var showForwardMenu = false
    private var orientation = 0

    interface MoreMenuListener {
        fun getUrl(): String?
        fun getWebViewId(): Int
        fun getPagePath(): String?
        fun onMenuVisibilityChanged(visible: Boolean)
    }

    init {
        visibility = GONE
    }

    fun setMoreMenuListener(listener: MoreMenuListener?) {
        this.listener = listener
    }

    fun show() {
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            listener?.onMenuVisibilityChanged(true)
        }
    }

    fun hide() {
        if (visibility != GONE) {
            visibility = GONE
            listener?.onMenuVisibilityChanged(false)
        }
    }

    /** The applet turned its forward (share) item on or off. */
    fun setShowForwardMenuByAppletApi(show: Boolean) {
        showForwardMenu = show
    }

    fun getShowForwardMenu(): Boolean = showForwardMenu

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    companion object {
        fun create(context: Context): MoreMenu = MoreMenu(context)
    }
}

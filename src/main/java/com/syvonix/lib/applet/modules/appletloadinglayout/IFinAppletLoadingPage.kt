package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * The page covering an applet's screen while it loads: its loading part, and its failure part
 * that shows why the launch failed. A host may give its own (config uiConfig.loadingLayoutCls).
 */
abstract class IFinAppletLoadingPage(context: Context) : FrameLayout(context) {

    abstract val loadingLayout: View

    abstract val failureLayout: View

    abstract fun onLoadingFailure(title: String, message: String)
}

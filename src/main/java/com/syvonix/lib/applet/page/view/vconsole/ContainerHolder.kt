/*
 * Runs a debug console overlay inside the applet home activity. A VConsoleView starts hidden; its
 * floating button opens a web view that runs console.js from the framework directory, creating and
 * loading that web view on first use. Messages go both ways: the page publishes events through the
 * private bridge into the activity's subscribe handler under the console web view's id, and
 * handleSubscribe sends events addressed to that id back into the page as JavaScript. updateLayout
 * sets the console's top and bottom insets from the tab bar, status bar and navigation style, and
 * canShowConsole allows the console only in debug mode when console.js exists.
 */
package com.syvonix.lib.applet.page.view.vconsole

import android.content.res.Configuration
import android.view.View
import com.welvilio.sdk.agent.d.a.m
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.debug.isAppletDebugEnabled
import com.syvonix.lib.applet.file.getScreenOrientation
import com.syvonix.lib.applet.file.getStatusBarHeight
import com.syvonix.lib.applet.file.parseToIntArray
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.xlog.FLog
import org.json.JSONObject
import java.io.File

class ContainerHolder(private val activity: FinAppHomeActivity) {
    /**
     * Lazy, so the container's navigation bar height is first read when a custom-style layout
     * needs it, not at construction.
     */
    private val navigationBarHeight by lazy { activity.finAppletContainer.getNavigationBarHeight() }
    private val consoleView: VConsoleView
    private val bridge: IBridge
    /**
     * Becomes true on the first custom_event_initLogs from the page, so the automatic show event
     * is sent only once.
     */
    private var logsInitialized = false
    /**
     * Set by enableAndShow. onResume restores visibility only when it is true, and
     * setNavigationStyle passes it as the dynamic flag.
     */
    private var shown = false

    private var navigationStyle = "default"

    init {
        consoleView = VConsoleView(activity)
        // Stays hidden until enableAndShow makes it visible.
        consoleView.visibility = View.GONE
        consoleView.vConsoleBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                n.h(view, ContainerHolder::class.java)
                show()
                n.g()
            }
        })

        bridge = object : IBridge {
            override fun webCallback(event: String?, params: String?) {
            }

            override fun publish(event: String?, params: String?, viewIds: String?) {
                FLog.d(TAG, "publish(), event=$event, params=$params, viewIds=$viewIds")
                // A missing or literal "undefined" payload from the page becomes "{}", so the
                // handler always receives JSON object text.
                val realParams = if (params == null || params == "undefined") "{}" else params
                val webView = consoleView.vConsoleWebView
                // Until show() creates the web view there is no view id to route to, so the event
                // is dropped.
                if (webView != null) {
                    activity.subscribeHandler(event, realParams, webView.viewId, null)
                }
            }

            override fun webPublish(event: String?, params: String?, viewIds: String?) {
            }

            override fun webInvoke(event: String?, params: String?, viewIds: String?) {
            }

            override fun invoke(event: String?, params: String?): String? {
                return null
            }

            override fun invoke(event: String?, params: String?, viewIds: String?) {
                // Only hideVConsole is acted on; it returns to the floating-button state without
                // destroying the page.
                if (event == "hideVConsole") {
                    hide()
                }
            }

            override fun callback(event: String?, params: String?) {
            }
        }
    }

    private fun updateLayout(mode: Int, immediate: Boolean) {
        val pageContainer = activity.finAppletContainer.getPageContainer()
        // Runs later on the container's message queue, so the tab bar height is read after work
        // already queued there. With no page container, the insets are left unchanged.
        pageContainer?.post {
            var topBarHeight = 0
            var bottomBarHeight = 0
            val isTopTabBar = pageContainer.isTopTabBarActive()
            // The tab bar adds to the top inset when it sits at the top, and to the bottom inset
            // otherwise.
            if (isTopTabBar) {
                topBarHeight = pageContainer.realTabBarHeight
            } else {
                bottomBarHeight = pageContainer.realTabBarHeight
            }
            when (navigationStyle) {
                NAVIGATION_STYLE_CUSTOM -> {
                    // For example, in portrait with a bottom tab bar of 50, a navigation bar of 44
                    // and a status bar of 24, the top inset is 0+44+24=68 and the bottom inset is
                    // 50. With a top tab bar of 50, the top inset is just 50.
                    val navBarH = when {
                        !isTopTabBar -> {
                            topBarHeight + navigationBarHeight
                        }
                        else -> {
                            topBarHeight
                        }
                    }
                    consoleView.setInsets(topInset = if (mode == Configuration.ORIENTATION_PORTRAIT && !isTopTabBar) {
                        navBarH + activity.getStatusBarHeight()
                    } else {
                        navBarH
                    }, bottomInset = bottomBarHeight, dynamic = immediate)
                }
                NAVIGATION_STYLE_DEFAULT -> {
                    consoleView.setInsets(topInset = topBarHeight, bottomInset = bottomBarHeight, dynamic = immediate)
                }
                else -> {
                    // For example, in portrait with a bottom tab bar the top inset is 0+24=24.
                    // With a top tab bar of 50 the status bar is not added and the inset stays 50.
                    // In landscape the status bar is ignored.
                    var statusBarHeight = 0
                    if (mode == Configuration.ORIENTATION_PORTRAIT) {
                        statusBarHeight = activity.getStatusBarHeight()
                        if (!isTopTabBar) {
                            topBarHeight += statusBarHeight
                        }
                        // Keeps the portrait top inset at least as tall as the status bar, even
                        // when a top tab bar is shorter.
                        topBarHeight = topBarHeight.coerceAtLeast(statusBarHeight)
                    }
                    consoleView.setInsets(topInset = topBarHeight, bottomInset = bottomBarHeight, dynamic = immediate)
                }
            }
        }
    }

    private fun evaluateSubscribeHandler(event: String?, params: String?) {
        // The event is wrapped in single quotes but params is inserted unquoted, so params must
        // already be a JSON or JavaScript literal.
        consoleView.vConsoleWebView?.loadJavaScript(String.format("javascript:FinChatJSBridge.subscribeHandler('%s',%s)", event, params))
    }

    /**
     * The web view is kept, so the next show() only sends the show event instead of reloading the
     * page.
     */
    private fun hide() {
        FLog.i(TAG, "hide")
        consoleView.vConsoleBtn.visibility = View.VISIBLE
        consoleView.vConsoleWebView?.visibility = View.GONE
    }

    private fun loadConsolePage() {
        FLog.d(TAG, "loadConsoleJs")
        // The base URL is the framework directory, so the page's relative console.js resolves to
        // the file that hasConsoleJs checked.
        val baseUrl = "file://" + getFrameworkPath(activity)
        consoleView.vConsoleWebView?.loadDataWithBaseURL(
            baseUrl,
            "<!DOCTYPE html><html><head><meta name=\"content-type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, viewport-fit=cover\"><script charset=\"utf-8\" src=\"console.js\" type=\"text/javascript\"></script></head><body></body></html>",
            "text/html", "utf-8", null
        )
    }

    private fun show() {
        FLog.i(TAG, "show")
        consoleView.vConsoleBtn.visibility = View.GONE
        // On first use the bridge is attached and the page is loaded. The show event follows once
        // the page reports custom_event_initLogs through handleSubscribe.
        if (consoleView.vConsoleWebView == null) {
            consoleView.createVConsoleWebView().jsHandler = bridge
            loadConsolePage()
        } else {
            sendShowEvent()
        }
    }

    private fun sendShowEvent() {
        consoleView.vConsoleWebView?.visibility = View.VISIBLE
        val params = JSONObject().apply { put("method", "show") }
        evaluateSubscribeHandler("onVConsoleEvent", m.c(params))
    }

    fun onResume() {
        if (shown) {
            consoleView.visibility = View.VISIBLE
        }
    }

    /**
     * Recomputes insets without the dynamic flag and then asks for a fresh layout pass.
     */
    fun updateTabBarHeight(orientation: Int) {
        updateLayout(orientation, false)
        consoleView.requestLayout()
    }

    fun setNavigationStyle(navigationStyle: String) {
        this.navigationStyle = navigationStyle
        updateLayout(activity.getScreenOrientation(), shown)
    }

    /**
     * Returns false when there is no console web view or its id is not listed. It returns true
     * only when the console is the sole target: for ids [3] with console id 3 the result is true,
     * but for [3,5] the event is still forwarded and the result is false.
     */
    fun handleSubscribe(event: String?, params: String?, viewIds: String?): Boolean {
        val webView = consoleView.vConsoleWebView ?: return false
        val ids = parseToIntArray(viewIds)
        if (!ids.contains(webView.viewId)) {
            return false
        }

        FLog.d(TAG, "subscribeHandler, event=$event, params=$params, viewIds=$viewIds")
        evaluateSubscribeHandler(event, params)
        if (event == "custom_event_initLogs" && !logsInitialized) {
            logsInitialized = true
            sendShowEvent()
        }

        return ids.size == 1
    }

    fun getView(): View {
        return consoleView
    }

    /**
     * INVISIBLE keeps the view's layout space, and shown stays set, so the next onResume makes the
     * console visible again.
     */
    fun makeInvisible() {
        consoleView.visibility = View.INVISIBLE
    }

    /**
     * Marks the console as enabled so later onResume calls and style changes treat it as
     * on-screen, then lays it out with the dynamic flag.
     */
    fun enableAndShow() {
        shown = true
        consoleView.visibility = View.VISIBLE
        updateLayout(activity.getScreenOrientation(), true)
    }

    companion object {
        private const val TAG = "VConsoleManager"
        private const val NAVIGATION_STYLE_CUSTOM = "custom"
        private const val NAVIGATION_STYLE_DEFAULT = "default"

        /**
         * Ends with a separator so callers can append a file name such as console.js directly.
         */
        private fun getFrameworkPath(activity: FinAppHomeActivity): String {
            val finAppInfo = activity.finAppletContainer.getFinAppInfo()
            val storePath = StorageUtil.getFrameworkDir(activity, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion)
            return storePath.absolutePath + File.separator
        }

        private fun hasConsoleJs(activity: FinAppHomeActivity): Boolean {
            val frameworkPath = getFrameworkPath(activity)
            return File(frameworkPath + "console.js").exists()
        }

        /**
         * Both conditions are required: debug mode for this app id and a console.js in the
         * framework directory.
         */
        fun canShowConsole(activity: FinAppHomeActivity): Boolean {
            val container = activity.finAppletContainer
            val isDebugMode =
                isAppletDebugEnabled(activity, container.finAppConfig, container.getAppId())
            return isDebugMode && hasConsoleJs(activity)
        }
    }
}

/*
 * Home-screen Adaptive that sets the screen orientation from the shown page and reports loading
 * progress to overridable hooks. loadAppConfig waits for the container's config, stores it once
 * initialized and calls onConfigReady. It also subscribes this object to the page manager, whose
 * page events reapply orientation. It also watches the loading page: attaching starts loading, a
 * layout pass that shows the failure layout reports an error, and detaching reports success.
 */
package com.syvonix.lib.applet.adaptive

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.page.PageContainer
import com.syvonix.lib.applet.main.PageManager
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.utils.MainThreadHandler

open class MainAdaptive(activity: FinAppHomeActivity) : Adaptive(activity),
    PageManager.AppletContainerListener,
    PageContainer.PageRouteListener {

    val appHomeActivity: FinAppHomeActivity = this.activity as FinAppHomeActivity

    lateinit var appConfig: AppConfig

    val loadingPage: IFinAppletLoadingPage
        get() = appHomeActivity.finAppletContainer.loadingPage

    fun getRootLayout(): ViewGroup {
        return appHomeActivity.findViewById<RelativeLayout>(R.id.root)
    }

    /**
     * Snapshots taken on attach (the failure one kept current by each layout pass) so layout
     * passes can detect a visibility change.
     */
    private var loadingVisibility = View.VISIBLE
    private var failureVisibility = View.VISIBLE

    // Reports a loading error when the failure layout turns visible
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Example: the failure layout is GONE at attach and a pass then sees VISIBLE, so error
            // and end fire once. Later passes match the stored value and stay silent. If the
            // layout was already VISIBLE at attach, nothing is reported until it hides and shows
            // again.
            val visibility = loadingPage.failureLayout.visibility
            if (visibility != failureVisibility && visibility == View.VISIBLE) {
                onAppletLoadingError()
                onAppletLoadingEnd()
            }
            failureVisibility = visibility
        }
    }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
            // Reports success and end whatever the failure layout showed, then stops watching
            // layout passes.
            onAppletLoadingSuccess()
            onAppletLoadingEnd()
            v?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }

        override fun onViewAttachedToWindow(v: View?) {
            // Snapshot before listening so the first layout pass compares against the state at
            // attach.
            loadingVisibility = loadingPage.loadingLayout.visibility
            failureVisibility = loadingPage.failureLayout.visibility
            onAppletLoadingStart()
            v?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    override fun loadAppConfig() {
        // False until an initialize callback has stored a config, so only starts before then wait
        // on the container.
        if (!this::appConfig.isInitialized) {
            appHomeActivity.finAppletContainer.addConfigLoadedListener(object : FinAppletContainer.ConfigLoadedListener {
                override fun onConfigLoaded(appConfig: AppConfig) {
                    // Posted to the main thread's handler so the page-manager subscription is made
                    // there.
                    MainThreadHandler.getHandler().post {
                        appHomeActivity.finAppletContainer.pageManager.addAppletContainerListener(this@MainAdaptive)
                    }
                    appConfig.addOnInitializeCallback(object : AppConfig.InitializeCallback {
                        override fun onInitialized(config: AppConfig) {
                            // Stores the config given to this callback, not the onConfigLoaded
                            // parameter that shadows the property.
                            this@MainAdaptive.appConfig = config
                            onConfigReady(config)
                        }
                    })
                }
            })
        } else {
            appConfig.addOnInitializeCallback(object : AppConfig.InitializeCallback {
                override fun onInitialized(config: AppConfig) {
                    this@MainAdaptive.appConfig = config
                    onConfigReady(config)
                }
            })
        }
        loadingPage.addOnAttachStateChangeListener(attachStateListener)
    }

    open fun onConfigReady(appConfig: AppConfig) {

    }

    open fun onAppletLoadingError() {
        FinAppTrace.d("MainAdaptive", "onAppletLoadingError")
    }

    open fun onAppletLoadingStart() {
        FinAppTrace.d("MainAdaptive", "onAppletLoadingStart")
    }

    open fun onAppletLoadingSuccess() {
        FinAppTrace.d("MainAdaptive", "onAppletLoadingSuccess")
    }

    open fun onAppletLoadingEnd() {

    }

    override fun onPageAttached(page: PageContainer) {
        applyPageOrientation(page)
    }

    override fun onRouteChanged(page: PageContainer, toUrl: String, fromUrl: String?) {
        applyPageOrientation(page)
    }

    override fun onTopPageChanged(page: PageContainer, topPage: PageContainer) {
        // Uses the new top page, not the page that raised the event.
        applyPageOrientation(topPage)
    }

    /** The shown page's orientation in the app config is the screen's, unless the host fixed it. */
    private fun applyPageOrientation(page: PageContainer) {
        if (isOrientationLocked()) {
            return
        }
        // Exact match: "landscape" gives user-rotatable landscape, "auto" allows whatever the
        // user's rotation setting permits, and any other value falls back to fixed portrait.
        activity.requestedOrientation = when (page.pageOrientation) {
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            "auto" -> ActivityInfo.SCREEN_ORIENTATION_USER
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}

package com.syvonix.lib.applet.main

import android.content.Intent
import android.view.ViewGroup
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiHandler
import com.syvonix.lib.applet.engine.AppService
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.page.PageContainer
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

/**
 * The applet's page stack: the routes the service takes open, replace and close page containers
 * in the screen's pages layout; events go to the pages they name.
 */
class PageManager(private val activity: FinAppHomeActivity) {

    private val pages = mutableListOf<PageContainer>()
    private var webApisManager: ApiHandler? = null
    private var appService: AppService? = null
    private val containerListeners = mutableListOf<AppletContainerListener>()

    /** Told when a page is opened on the screen, and when going back shows another page on top. */
    interface AppletContainerListener {
        fun onPageAttached(page: PageContainer)
        fun onTopPageChanged(page: PageContainer, topPage: PageContainer)
    }

    fun addAppletContainerListener(listener: AppletContainerListener) {
        containerListeners.add(listener)
    }

    val pagesLayout: ViewGroup
        get() = activity.findViewById(R.id.root)

    fun attach(webApisManager: ApiHandler, appService: AppService) {
        this.webApisManager = webApisManager
        this.appService = appService
    }

    /** The page shown now (top of the stack). */
    fun getPageContainer(): PageContainer? = pages.lastOrNull()

    fun getPageContainer(webViewId: Int): PageContainer? = pages.lastOrNull { it.hasWebView(webViewId) }

    fun getPageCore(webViewId: Int): PageCore? = getPageContainer(webViewId)?.findWebViewById(webViewId)

    fun getPageId(): Int = getPageContainer()?.webViewId ?: 0

    fun getSwipeBackContainer(): PageContainer? = getPageContainer()

    /** Opens the route's page: appLaunch and reLaunch start a new stack, navigateTo pushes a page. */
    fun route(navType: String, params: String?, callback: ICallback?) {
        val url = params?.let { JSONObject(it).optString("url") }.orEmpty()
        when (navType) {
            "appLaunch" -> openPage(url, navType, true).onAppLaunch(url)
            "reLaunch" -> openPage(url, navType, true).onReLaunch(url)
            "navigateTo" -> openPage(url, navType, false).onNavigateTo(url)
            "redirectTo" -> getPageContainer()?.onRedirectTo(url)
            "navigateBack" -> closeTop()
        }
        callback?.onSuccess(null)
    }

    private fun openPage(url: String, startType: String, clear: Boolean): PageContainer {
        val container = activity.finAppletContainer
        if (clear) {
            pages.forEach { pagesLayout.removeView(it) }
            pages.clear()
        }
        getPageContainer()?.onHide()
        val page = PageContainer(
            activity, url, container.finAppConfig, container.appConfig, webApisManager, appService,
            container.appletEventBus, { it.closeCurrentPageContainerIfShown() }, startType
        )
        pages.add(page)
        pagesLayout.addView(page, pages.size - 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        containerListeners.forEach { it.onPageAttached(page) }
        return page
    }

    fun canNavigateBack(): Boolean = pages.size > 1

    private fun closeTop() {
        if (!canNavigateBack()) return
        val top = pages.removeAt(pages.size - 1)
        pagesLayout.removeView(top)
        getPageContainer()?.let {
            it.onShow()
            it.navigateBack()
            containerListeners.forEach { listener -> listener.onTopPageChanged(top, it) }
        }
    }

    /** Back closes what the page has open, then the page itself. */
    fun onBackPressed(): Boolean {
        val page = getPageContainer() ?: return false
        if (page.handleBackPressed()) return true
        if (pages.size > 1) {
            activity.finAppletContainer.appletEventBus.notifyServiceSubscribeHandler(
                "onAppRoute", JSONObject().put("openType", "navigateBack").toString(), page.webViewId
            )
            closeTop()
            return true
        }
        return false
    }

    fun notifyPageSubscribe(event: String?, jsonStr: String?, pageIds: IntArray?) {
        pages.forEach { it.subscribeHandler(event, jsonStr, pageIds) }
    }

    fun notifyWebSubscribe(event: String?, jsonStr: String?, viewIds: IntArray?) {
        pages.forEach { it.dispatchWebSubscribe(event, jsonStr, viewIds) }
    }

    fun sendPageEvent(event: String?, params: String?, callback: ICallback?) {
        val page = params?.toIntOrNull()?.let { getPageContainer(it) } ?: getPageContainer()
        page?.sendToPage(event, callback)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getPageContainer()?.onActivityResult(requestCode, resultCode, data)
    }

    fun resetKeyboard() {
        getPageContainer()?.currentPageCore?.resetHoldKeyboard()
    }

    fun release() {
        pages.forEach { it.dispatchPendingAppRouteEvents() }
        pages.clear()
    }
}

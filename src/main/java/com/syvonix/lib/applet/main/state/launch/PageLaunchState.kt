/*
 * Finishes the launch by choosing the start page and telling the service layer about it. onCreate
 * hides the loading and failure layouts, then takes the relaunch path or the default path
 * depending on isRelaunch. Both paths store a deep copy of the start parameters and use
 * buildPageInfo, which normalizes the URL, sends a route notice and returns a JSON object of path,
 * query and referrer info. When a page container already exists, a relaunch with empty parameters
 * is reported as a hot start instead.
 */
package com.syvonix.lib.applet.main.state.launch

import android.view.View
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.file.isJsonEmpty
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONObject
import java.net.URLEncoder

internal class PageLaunchState(
    activity: FinAppHomeActivity,
    private val isRelaunch: Boolean
) : BaseLaunchState(activity) {

    /**
     * Reports a hot start, or the current page core's error if it has one.
     */
    private fun reportHotStart(path: String?) {
        currentPage?.showToast(false, null)
        val pageCore = container.getPageManager()?.getPageContainer()?.currentPageCore
        val err = pageCore?.error
        if (err == null) {
            eventQueue.reportStart("hot_start", path ?: "")
        } else {
            eventQueue.reportPageError(pageCore, err)
        }
    }

    private fun dispatchRoute(navType: String, path: String) {
        // The payload's only key is url, e.g. {"url":"pages/a.html"}.
        val info = JSONObject().put("url", path)
        container.notifyAppRoute(navType, info.toString(), true, null)
    }

    private fun launchFromStartParams(startParams: FinAppInfo.StartParams?) {
        val pageUrl = startParams?.pageURL
        val launchParams = startParams?.launchParams
        val referrerInfo = startParams?.referrerInfo

        // Sends onServiceReadyDone only when the built object has entries, so a blank URL with no
        // query and no referrer sends nothing.
        fun launch() {
            containerInfo.startParams = startParams?.deepCopy()
            val info = buildPageInfo(pageUrl, launchParams, referrerInfo, true)
            if (info.entrySet().isNotEmpty()) {
                eventQueueManager.notifyServiceSubscribeHandler(
                    "onServiceReadyDone",
                    info.toString(),
                    0
                )
            }
        }

        // With no page container yet, launch runs even for null parameters, routing to the root
        // path.
        if (container.getPageManager()?.getPageContainer() == null) {
            launch()
            return
        }
        // 没有有效的启动参数时按热启动处理
        if (startParams == null) {
            reportHotStart(null)
            return
        }
        if ((pageUrl == null || pageUrl.isBlank()) && (launchParams == null || launchParams.isBlank()) && isJsonEmpty(referrerInfo)) {
            reportHotStart(null)
            return
        }
        launch()
    }

    private fun buildPageInfo(
        url: String?,
        param: String?,
        referrerInfo: JsonElement?,
        relaunch: Boolean
    ): JsonObject {
        var pageUrl = url ?: ""
        val json = JsonObject()
        // A blank URL falls back to the root path, adds no path key and leaves
        // isShowBackToHomePage unchanged.
        if (url.isNullOrBlank()) {
            pageUrl = appConfig.rootPath
        } else {
            // Example: /pages/index becomes pages/index.html, stored as path pages/index.
            if (url.startsWith("/")) {
                pageUrl = pageUrl.substring(1);
            }
            if (!pageUrl.endsWith(".html")) {
                pageUrl += ".html"
            }

            json.addProperty("path", pageUrl.removeSuffix(".html"))

            // 指定页面不是首页时展示返回首页按钮
            appConfig.isShowBackToHomePage = !appConfig.isRootPath(pageUrl)
        }
        // The whole param string is encoded, so a=1&b=2 becomes a%3D1%26b%3D2.
        val path = pageUrl + if (param == null) {
            ""
        } else {
            "?" + URLEncoder.encode(param)
        }
        if (relaunch) {
            dispatchRoute("reLaunch", path)
        } else {
            dispatchRoute("appLaunch", path)
        }

        // Query pairs come from the raw string. Entries such as =1, a= or flag are skipped, and a
        // later duplicate key overwrites the earlier one.
        if (param != null && param.isNotBlank()) {
            val query = param.split("&")
            val queryParams = JsonObject()
            query.forEach {
                val index = it.indexOf("=")
                if (index > 0 && index < it.length - 1) {
                    queryParams.addProperty(
                        it.substring(0, index),
                        it.substring(index + 1)
                    )
                }
            }
            json.add("query", queryParams)
        }
        referrerInfo?.let {
            json.add("referrerInfo", it)
        }
        return json
    }

    /**
     * Null parameters route the root path and send a null entry; otherwise buildPageInfo routes as
     * appLaunch.
     */
    private fun launchDefault(startParams: FinAppInfo.StartParams?) {
        if (startParams == null) {
            containerInfo.startParams = null
        } else {
            containerInfo.startParams = startParams.deepCopy()
        }

        val entryInfo = if (startParams == null) {
            val path = appConfig.rootPath
            dispatchRoute("appLaunch", path)
            null
        } else {
            buildPageInfo(startParams?.pageURL, startParams?.launchParams, startParams?.referrerInfo, false)
        }
        eventQueueManager.notifyServiceReady(entryInfo?.toString(), false)
    }

    private fun hideFailureLayout() {
        loadingPage.failureLayout.visibility = View.GONE
    }

    private fun hideLoadingLayout() {
        loadingPage.loadingLayout.visibility = View.GONE
    }

    private fun resumeLaunch() {
        hideLoadingLayout()
        hideFailureLayout()

        val startParams = finAppInfo.startParams
        if (isRelaunch) launchFromStartParams(startParams)
        else launchDefault(startParams)
    }

    override fun onCreate() {
        super.onCreate()
        resumeLaunch()
    }
}

/*
 * Abstract base for a JavaScript engine that runs an applet's service layer. It routes calls
 * coming from script (invoke, publish, webPublish) to the API manager or the event listener, and
 * sends results back by formatting bridge calls into script strings. Subclasses supply the script
 * context through the abstract hooks. init creates that context, start injects start params and
 * then loads a service page, and preLoad resolves the start page's packages off the main thread
 * before handing them to onPackagesLoaded on the UI thread. The serviceReady flag on appService is
 * shared state that keeps the ready callbacks from running more than once.
 */
package com.syvonix.lib.applet.engine

import android.webkit.ValueCallback
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.remotedebug.RemoteDebugManager
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.file.parseToIntArray
import com.syvonix.lib.applet.file.toList
import com.syvonix.lib.applet.file.orDefaultFrom
import com.syvonix.lib.applet.file.runAsync
import com.syvonix.lib.applet.packages.PackageLoader
import com.syvonix.lib.applet.page.view.vconsole.ContainerHolder
import com.syvonix.lib.applet.page.view.webview.PageWebViewManager
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.debug.DebugSwitchStore
import com.syvonix.xlog.XLogRecorder
import org.json.JSONObject
import java.io.File

/**
 * Host objects are reached through getters that go back to appService on every read, so only
 * useStandaloneVConsole is cached.
 */
abstract class AbsJsEngine(val appService: AppService) : JsEngine {

    /**
     * Called on the UI thread from injectPageFrame, right after webViewManager.prepare(), with the
     * packages that loadPackage returned for the resolved page.
     */
    abstract fun onPackagesLoaded(packages: List<Package>)

    /** Creates the engine's JavaScript context and hands it the bridge. */
    abstract fun setupWebView()

    /** Loads the framework's service page (a local applet, loaded without checks). */
    abstract fun loadServiceHtmlFile()

    /** Loads the applet's own service.html. */
    abstract fun loadServiceUrl()

    /**
     * Its value is the view id reported to RemoteDebugManager when a remoteDebug applet's service
     * becomes ready.
     */
    abstract fun getViewIdString(): String

    /**
     * start calls this before either service page is loaded, so the params are in place when the
     * page runs.
     */
    abstract fun injectStartParams(startParams: FinAppInfo.StartParams?)

    abstract fun loadPackageJs(packages: List<Package>, callback: ValueCallback<String>)

    abstract fun setBackgroundColorValue(color: Int)

    override fun init() = setupWebView()

    /**
     * The launch options decide between the framework's service page and the applet's own
     * service.html.
     */
    override fun start(params: FinAppInfo.StartParams?) {
        injectStartParams(params)
        if (containerContext.getLaunchOptions().isLoadServiceDirectly()) loadServiceHtmlFile() else loadServiceUrl()
    }

    override fun loadJavaScript(js: String, pause: Boolean) = evaluateJs(js, false)

    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) =
        evaluateJsWithCallback(script, callback)

    override fun injectPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>) =
        loadPackageJs(packages, valueCallback)

    override fun setBackgroundColor(color: Int) = setBackgroundColorValue(color)

    override fun stop() {}

    /**
     * Gives the runtime class name, so each subclass reports its own simple name.
     */
    override fun getEngineName(): String = javaClass.simpleName

    override fun preLoad() = injectPageFrame()

    /**
     * These are resolved again from appService.activity on every access, so they follow whatever
     * container the activity holds at call time.
     */
    val mActivity: FinAppHomeActivity
        get() = appService.activity
    val appletContainer: FinAppletContainer
        get() = mActivity.finAppletContainer
    val mAppConfig: AppConfig
        get() = appletContainer.getAppConfig()
    val mFinAppConfig: FinAppConfig
        get() = appletContainer.getFinAppConfig()
    val containerContext: AppDataSource
        get() = appletContainer.getAppDataSource()
    val mFinAppInfo: FinAppInfo
        get() = appletContainer.getFinAppInfo()
    val packageManager: PackageLoader
        get() = containerContext.getPackageLoader()
    val webViewManager: PageWebViewManager
        get() = containerContext.getWebViewManager()
    val eventListener: OnEventListener
        get() = appService.mEventListener
    /**
     * The console check runs once, on the first publish, and its answer is kept for the life of
     * the engine.
     */
    private val useStandaloneVConsole: Boolean by lazy {
        ContainerHolder.canShowConsole(this.mActivity)
    }

    override fun onRelease() {}

    override fun onStatus(code: Int) {}

    private fun notifyApplyUpdate() {
        eventListener.onApplyUpdate()
    }

    private fun notifyLaunchCalled() {
        eventListener.onLaunchCalled()
    }

    /**
     * appService.serviceReady is set before dispatch, so repeated serviceReady events reach the
     * lifecycle callbacks only once.
     */
    private fun onServiceReady(params: String?) {
        if (appService.serviceReady) {
            return
        }
        appService.serviceReady = true
        appletContainer.getLifecycleDispatcher().getServiceCallbacks().onServiceReady(eventListener, params)
        if (mFinAppInfo.appType == "remoteDebug") {
            RemoteDebugManager.onWebViewNavigated(getViewIdString())
        }
    }

    private fun onServiceStart(params: String?) {
        appletContainer.getLifecycleDispatcher().getServiceCallbacks().onServiceStart(eventListener, params)
    }

    /**
     * viewIds arrives as a string and is converted to an int array before the listener sees it.
     */
    private fun dispatchPageSubscribe(event: String?, params: String?, viewIds: String?) {
        val viewIdsInt = parseToIntArray(viewIds)
        eventListener.notifyPageSubscribeHandler(event, params, viewIdsInt)
    }

    private fun dispatchWebSubscribe(event: String?, params: String?, viewIds: String?) {
        val viewIdsInt = parseToIntArray(viewIds)
        eventListener.notifyWebSubscribeHandler(event, params, viewIdsInt)
    }

    /**
     * A new store is built on each call, keyed by the applet id.
     */
    private fun createDebugChecker(): DebugSwitchStore =
            DebugSwitchStore(appService.context, mFinAppInfo.appId)

    /**
     * Records the script to XLogRecorder only when forDebugger is true and does not run it here.
     */
    override fun evaluateJs(js: String, forDebugger: Boolean) {
        if (forDebugger) {
            XLogRecorder.recordJs(mFinAppInfo.appId, js)
        }
    }

    /**
     * Records every script, including null, and does not run it here.
     */
    override fun evaluateJsWithCallback(js: String?, callback: ValueCallback<String>?) {
        XLogRecorder.recordJs(mFinAppInfo.appId, js)
    }

    /**
     * Both values go into the script unescaped, so callbackParams must already be valid script.
     * For example, id 3 with {"ok":true} becomes
     * ServiceJSBridge.invokeCallbackHandler(3,{"ok":true}).
     */
    override fun callback(callbackId: String?, callbackParams: String?) {
        XLogRecorder.recordApi(mFinAppInfo.appId, "callback", null, callbackParams)
        val evalJs = "javascript:ServiceJSBridge.invokeCallbackHandler(%s,%s)".format(callbackId, callbackParams)
        evaluateJs(evalJs, false)
    }

    /**
     * Reads each package's config file from the package directory and collects its links array,
     * minus excluded links. A missing file, bad JSON or any other exception gives an empty list
     * for that package, so the other packages are still read. The results are flattened in input
     * order.
     */
    fun loadPackageLinks(packages: List<Package>): List<String> {
        val packageLoader = packageManager
        val rootDir = packageLoader.getPackageDir()
        val deferreds = packages.map {
            var links: List<String>? = null
            try {
                val filename = PackageLoader.packageFileName(it)
                val file = File("$rootDir/$filename")
                val jsConfig = JSONObject(file.readText())
                val linksJsonArray = jsConfig.optJSONArray("links")
                // A config with no links array, or one that toList cannot convert, gives null
                // here. That null is logged and passed to setPackageLinks before being replaced by
                // an empty list.
                links = if (linksJsonArray != null) {
                    val list = toList<String>(linksJsonArray)
                    list?.filter {
                        !packageLoader.isExcludedLink(it)
                    }
                } else {
                    null
                }
                FinAppTrace.d("AbsJSEngine", "loadPackageJs links : $links")
                packageLoader.setPackageLinks(links)
                if (links == null) {
                    links = emptyList()
                }
            } catch (error: Exception) {
                error.printStackTrace()
                links = emptyList()
            }
            return@map links
        }
        return deferreds.filterNotNull().flatten()
    }

    fun handlePackageFailure(path: String, packageInfo: Package?, code: Int, msg: String?) {
        eventListener.onGetPackageFailed(path, packageInfo, code, msg)
    }

    fun dispatchToService(event: String?, params: String?) {
        appService.sendToService(event, params)
    }

    /**
     * The data source receives startParams before the null check, so this happens even when the
     * params are null.
     */
    fun buildPageParams(startParams: FinAppInfo.StartParams?): JSONObject? {
        containerContext.setStartParams(startParams)
        if (startParams == null) {
            return null
        }

        val pageParams = JSONObject()
        val pagePath = startParams.pageURL
        // A trailing .html is dropped: pages/index.html becomes pages/index.
        pageParams.put("path", pagePath?.removeSuffix(".html"))
        val launchParams = startParams.launchParams
        if (!launchParams.isNullOrBlank()) {
            val query = JSONObject()
            // launchParams is parsed as a query string that needs a non-empty key and value. For
            // example, a=1&b=&=x&c=3 gives {a:1, c:3}. Values are not URL-decoded, anything after
            // the first = stays in the value, and a repeated key overwrites the earlier one.
            launchParams.split("&").forEach {
                val index = it.indexOf("=")
                if (index > 0 && index < it.length - 1) {
                    val key = it.substring(0, index)
                    val value = it.substring(index + 1)
                    query.put(key, value)
                }
            }
            pageParams.put("query", query)
        }
        val referrerInfo = startParams.referrerInfo
        if (referrerInfo != null) {
            pageParams.put("referrerInfo", referrerInfo)
        }
        return pageParams
    }

    /**
     * applyUpdate goes only to the listener. Every other event is wrapped with its callback id and
     * handed to mApisManager with this engine as the target.
     */
    override fun invoke(event: String?, params: String?, callbackId: String?) {
        FinAppTrace.d("AbsJSEngine", "api invoke, event=%s, params=%s, callbackId=%s".format(event, params, callbackId))
        XLogRecorder.recordApi(mFinAppInfo.appId, "invoke", event, params)
        if ("applyUpdate" == event) {
            notifyApplyUpdate()
        } else {
            val e = Event(event, params, callbackId)
            appService.mApisManager.handle(e, this)
        }
    }

    override fun publish(event: String?, params: String?, viewIds: String?) {
        FinAppTrace.d("AbsJSEngine", "service publish(), event=%s, params=%s, viewIds=%s".format(event, params, viewIds))
        XLogRecorder.recordApi(mFinAppInfo.appId, "publish", event, params)
        // When a standalone vConsole is in use, it sees each event first; if it reports the event
        // as handled, nothing else runs.
        var res = false
        // A standalone vConsole may consume the event itself
        if (useStandaloneVConsole) {
            res = appletContainer.getVConsoleManager().handleSubscribe(event, params, viewIds)
        }
        if (res) {
            return
        }
        // Lifecycle events have their own handlers and H5 log messages are only traced. Every
        // other event, canvas events included, goes to page subscribers with the parsed view ids.
        when (event) {
            "custom_event_serviceReady" -> onServiceReady(params)
            "custom_event_serviceStart" -> onServiceStart(params)
            "custom_event_onLaunchCalled" -> notifyLaunchCalled()
            "custom_event_H5_LOG_MSG" -> FinAppTrace.d(params)
            "custom_event_appDataChange",
            "custom_event_initLogs" -> dispatchPageSubscribe(event, params, viewIds)
            else -> {
                val canvasEventName = "custom_event_canvas"
                if (event?.contains(canvasEventName) == true) {
                    dispatchPageSubscribe(event, params, viewIds)
                } else {
                    dispatchPageSubscribe(event, params, viewIds)
                }
            }
        }
    }

    /**
     * The requested page is pageURL from the start params when that is non-blank, otherwise the
     * app config root path, with any leading slash removed: /pages/home becomes pages/home.
     */
    fun injectPageFrame() {
        val defaultPath = mAppConfig.rootPath.removePrefix("/")
        var targetPagePath = defaultPath
        val startParams = mFinAppInfo.startParams
        FinAppTrace.d("AbsJSEngine", "injectPageFrameAndPackageJs startParams : $startParams")
        if (startParams != null) {
            val pagePath = startParams.pageURL
            if (!pagePath.isNullOrBlank()) {
                targetPagePath = pagePath.removePrefix("/")
            }
        }
        val pack = packageManager
        var pageInfo = pack.findPackage(targetPagePath)
        if (pageInfo == null) {
            pageInfo = pack.getDefaultPackage()
            // If the requested page has no package, the first non-blank page of the default
            // package is used instead. The root path is the fallback when that package is missing.
            // The root path is also used if the page list has no non-blank entry.
            targetPagePath = orDefaultFrom(
                pageInfo?.pages?.firstOrNull { !it.isNullOrBlank() }
            ) { defaultPath }
        }
        FinAppTrace.d("AbsJSEngine", "injectPageFrameAndPackageJs path : $targetPagePath, pack : $pageInfo")
        // Loading runs off the main thread. Both outcomes are posted back with runOnUiThread, so
        // prepare, onPackagesLoaded and the failure listener all run on the UI thread.
        runAsync {
            pack.loadPackage(targetPagePath, object : FinCallback<List<Package>> {
                override fun onProgress(progress: Int, status: String?) {}
                override fun onSuccess(result: List<Package>) {
                    FinAppTrace.d("AbsJSEngine", "injectPageFrameAndPackageJs getPackages result : $result")
                    mActivity.runOnUiThread {
                        webViewManager.prepare()
                        onPackagesLoaded(result)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    FinAppTrace.e("AbsJSEngine", "getPageFile onError $errorCode, $errorMsg")
                    mActivity.runOnUiThread {
                        // Reports the resolved path and the package found for it, which may be the
                        // default package or null.
                        this@AbsJsEngine.handlePackageFailure(targetPagePath, pageInfo, errorCode, errorMsg)
                    }
                }
            })
        }
    }

    /**
     * Works like callback but targets FinChatJSBridge.webInvokeCallbackHandler, with the same
     * unescaped insertion of both arguments.
     */
    override fun webCallback(callbackId: String?, callbackParams: String?) {
        XLogRecorder.recordApi(mFinAppInfo.appId, "webCallback", null, callbackParams)
        val evalJs = "javascript:FinChatJSBridge.webInvokeCallbackHandler(%s,%s)".format(callbackId, callbackParams)
        evaluateJs(evalJs, false)
    }

    override fun webInvoke(event: String?, params: String?, callbackId: String?) {
        XLogRecorder.recordApi(mFinAppInfo.appId, "webInvoke", event, params)
    }

    /**
     * Unlike publish, there is no vConsole check and no event switch: every web event goes
     * straight to web subscribers.
     */
    override fun webPublish(event: String?, params: String?, viewIds: String?) {
        FinAppTrace.d("AbsJSEngine", "service webPublish(), event=%s, params=%s, viewIds=%s".format(event, params, viewIds))
        XLogRecorder.recordApi(mFinAppInfo.appId, "webPublish", event, params)
        dispatchWebSubscribe(event, params, viewIds)
    }

    /**
     * An explicit enable or forbid mode decides the value. Any other mode defers to the stored
     * switch for this applet, which is read again on each access.
     */
    val isAppletDebug: Boolean
        get() {
            return when (mFinAppConfig.appletDebugMode) {
                FinAppConfig.AppletDebugMode.appletDebugModeEnable -> true
                FinAppConfig.AppletDebugMode.appletDebugModeForbidden -> false
                else -> createDebugChecker().isEnabled()
            }
        }

    /**
     * Synchronous form: no callback id is attached, handleSync's string is returned to the caller
     * directly, and applyUpdate gets no special handling.
     */
    override fun invoke(event: String?, params: String?): String? {
        XLogRecorder.recordApi(mFinAppInfo.appId, "invoke", event, params)
        val event = Event(event, params)
        return appService.mApisManager.handleSync(event)
    }
}

/*
 * Hosts one page of a mini-app: a FrameLayout that builds a view tree around a PageWebView and
 * serves the JavaScript bridge calls that page makes. onInvoke and onPublish receive calls from
 * the page's script. They route component requests to the native layers (camera, video, canvas,
 * WebRTC, map, covers, pickers, text input, embedded HTML view) and page events to
 * pageEventHandler, then forward every call to PageCallback. The "onAppRoute" event is built once
 * DOMContentLoaded is seen. It is dispatched right away only if the app service is ready and, for
 * packaged apps, the package JS has loaded; otherwise it is parked in mOnAppRouteEvent until
 * checkOnAppRouteEvent runs. Packaged apps fetch packages and inject page HTML once the web view
 * reports ready, while other apps load the page file with loadPage. Resize, scroll-done and
 * scroll-range sync are debounced through posted runnables that share the state fields below.
 */
package com.syvonix.lib.applet.page

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiHandler
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.api.performance.AddPerformanceHandler
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.db.entity.RenderingCache
import com.syvonix.lib.applet.remotedebug.RemoteDebugManager
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.main.state.StateManager
import com.syvonix.lib.applet.media.video.VideoPlayerContainer
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.model.WebViewEvent
import com.syvonix.lib.applet.net.domain.DomainCheckResult
import com.syvonix.lib.applet.file.getStringValue
import com.syvonix.lib.applet.file.ensureHtmlSuffix
import com.syvonix.lib.applet.file.isNotEmptyText
import com.syvonix.lib.applet.file.runAsync
import com.syvonix.lib.applet.file.isNotTrue
import com.syvonix.lib.applet.camera.CameraLayout
import com.syvonix.lib.applet.canvas.CanvasLayout
import com.syvonix.lib.applet.cover.CoverLayout
import com.syvonix.lib.applet.cover.CoversManager
import com.syvonix.lib.applet.input.keyboard.IdKeyboard
import com.syvonix.lib.applet.input.textarea.ConfirmBarManager
import com.syvonix.lib.applet.input.textarea.ConfirmBarView
import com.syvonix.lib.applet.input.textarea.InputController
import com.syvonix.lib.applet.input.textarea.InputHost
import com.syvonix.lib.applet.input.textarea.TextEditorLayout
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryBridge
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryManager
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryView
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryLayout
import com.syvonix.lib.applet.page.map.MapContainerView
import com.syvonix.lib.applet.picker.PickerManager
import com.syvonix.lib.applet.webrtc.WebRTCLayout
import com.syvonix.lib.applet.nativeview.NativeViewManager
import com.syvonix.lib.applet.page.view.ErrorPageView
import com.syvonix.lib.applet.page.view.refresh.PullRefreshHeader
import com.syvonix.lib.applet.page.view.refresh.PullRefreshLayout
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout
import com.syvonix.lib.applet.page.view.webview.PageWebView
import com.syvonix.lib.applet.page.view.webview.PageWebViewCallback
import com.syvonix.lib.applet.page.view.webview.PageWebViewClient
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.lib.applet.engine.AppService
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.KeyboardUtils
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ThemeUtils
import com.syvonix.lib.applet.widget.ToastView
import com.syvonix.xlog.FLog

import org.json.JSONException
import org.json.JSONObject

import java.io.File

/**
 * Registered as the listener of pageWebView's bridge in initViews, so both onInvoke and onPublish
 * arrive here for this page's web view only.
 */
class PageCore(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    WebViewBridge.BridgeListener {

    /**
     * Assigned in initViews; starts GONE, and its height changes are forwarded to the container's
     * KeyboardHeightProvider.
     */
    lateinit var idKeyboard: IdKeyboard
    /**
     * A TextEditorLayout built over the input container in initViews; it handles the showKeyboard,
     * textarea and updateInput calls and follows page resume, pause and detach.
     */
    lateinit var textEditorManager: InputController

    /**
     * Used for string resources, orientation requests, the UI thread and reaching the applet
     * container that supplies the data source, state manager and keyboard height provider.
     */
    private lateinit var activity: FinAppHomeActivity
    lateinit var appConfig: AppConfig
        private set
    private lateinit var appService: AppService
    private lateinit var webApisManager: ApiHandler
    private lateinit var page: PageContainer
    /**
     * Page path, possibly with a query such as "pages/a?x=1". handleDomContentLoaded and loadPage
     * use only its Uri path part, and the raw value is also the pageWebView tag and the key for
     * loading packages.
     */
    lateinit var path: String
    /**
     * Open mode of the page. The values this class compares against are "appLaunch", "reLaunch"
     * and "redirectTo", and they choose how the route event is dispatched and whether web history
     * is cleared; loadPage overwrites it.
     */
    var openType: String? = null
    private lateinit var mNativeView: NativeViewManager
    private lateinit var cameraLayout: CameraLayout
    private lateinit var videoPlayerContainer: VideoPlayerContainer
    private lateinit var canvasLayout: CanvasLayout
    private lateinit var webRTCLayout: WebRTCLayout
    private lateinit var mapLayout: MapContainerView
    /**
     * Receives every cover insert, update, remove and animate call. It places scroll-bound views
     * in scrollCoversLayout and fixed views in fixedCoversLayout.
     */
    private lateinit var coversManager: CoversManager
    /**
     * Child of pageWebView, so its views move with the page content; startScrollSync stretches it
     * to the full scroll range.
     */
    private lateinit var scrollCoversLayout: CoverLayout
    /**
     * Added directly to PageCore above the refresh layout, so its views stay put while the page
     * scrolls.
     */
    private lateinit var fixedCoversLayout: CoverLayout
    lateinit var keyboardAccessoryManager: KeyboardAccessoryBridge
    lateinit var textAreaConfirmBarManager: InputHost

    /**
     * These three fields form the scroll-done debounce of scheduleScrollDone. All three are
     * non-null only while a notification is pending, and all are reset to null when it fires.
     */
    private var scrollHandler: Handler? = null
    private var scrollId: String? = null
    private var scrollRunnable: Runnable? = null

    /**
     * Channel for page events, package JS delivery and image loading; created in the secondary
     * constructor with this page and the event listener.
     */
    private lateinit var pageEventHandler: ImageBridge
    private lateinit var callback: PageCallback

    /**
     * Self-reposting runnable created on the first startScrollSync and reused by later calls;
     * cancelScrollSync removes it from this view's message queue.
     */
    private var scrollSyncRunnable: Runnable? = null

    /**
     * Route event that was built before it could be sent. Set by handleDomContentLoaded, and
     * cleared and dispatched by checkOnAppRouteEvent once the service is ready and any package JS
     * has loaded.
     */
    var mOnAppRouteEvent: WebViewEvent? = null
    private lateinit var htmlWebLayoutCallback: HtmlWebLayout.HtmlWebLayoutCallback

    lateinit var finRefreshLayout: PullRefreshLayout
    /**
     * Set by loadPage for "reLaunch" and "redirectTo" before the load starts, and consumed by the
     * first doUpdateVisitedHistory, which clears the web view history once.
     */
    private var clearHistoryPending: Boolean = false
    lateinit var pageWebView: PageWebView
    lateinit var htmlWebLayout: HtmlWebLayout
    lateinit var toastView: ToastView
    lateinit var errorView: ErrorPageView
    var closeType: String? = null
    /**
     * One-way latch: becomes true the first time pageWebView reports ready, so onViewReady, and
     * with it the package fetch, runs at most once per PageCore.
     */
    private var viewReady: Boolean = false
    /**
     * Set only after page HTML has actually been sent to the web view, so injectPageHtml sends it
     * once per page but retries if an earlier try found no file or an unready view.
     */
    private var pageHtmlInjected: Boolean = false
    /**
     * When true the page is built off screen. DOMContentLoaded then skips the route step, but
     * package success still injects the HTML even though the view is hidden.
     */
    private var preload: Boolean = false

    /**
     * Mirrors the page script's "pageContainerState" report; onBackPressed uses it to decide
     * whether back closes the page container instead of the page.
     */
    private var pageContainerShown: Boolean = false

    /**
     * Last error recorded by setErrorState; cleared by clearErrorView after a successful package
     * load. isPageNotFound compares its title with the not-found string.
     */
    var error: Error? = null
        private set
    /**
     * appLaunched and reLaunched make the appLaunch and reLaunch route events go out at most once
     * each; setAppLaunched lets a caller mark the launch as already done.
     */
    private var appLaunched = false
    private var reLaunched = false
    /**
     * Created on first registration; setOnPageDisplayListener adds a listener only if it is not
     * already present.
     */
    private var pageDisplayListeners: MutableList<PageCloseListener>? = null

    /**
     * Width and height at the last resize notification, or at the last size change seen before the
     * page was ready. Both stay null until onSizeChanged first runs, which keeps
     * handleWindowResize idle.
     */
    private val lastSizeForOnResize: Array<Int?> by lazy { arrayOfNulls<Int>(2) }
    /**
     * Set by onPageResume after its own handleWindowResize call, so the first resume never sends a
     * resize and only later size or focus changes can.
     */
    private var resumed = false
    /**
     * True while onResizeRunnable is posted from onSizeChanged, so a burst of size changes yields
     * one notification and handleWindowResize does not run a second one alongside it.
     */
    private var resizing = false

    /**
     * Notifies the container that this web view changed size and records the new size as the
     * baseline. It first clears resizing, so a delayed run from a page that is no longer current
     * still releases the debounce.
     */
    private val onResizeRunnable: Runnable by lazy {
        Runnable {
            resizing = false
            // A resize is only reported for the page currently shown by the current page
            // container; background pages drop it and keep their old baseline.
            if (getFinAppletContainer().getCurrentPageContainer()
                    ?.getCurrentPageCore() != this@PageCore
            ) {
                return@Runnable
            }

            getFinAppletContainer().notifyWebViewChanged(pageWebView.viewId)
            lastSizeForOnResize[0] = width
            lastSizeForOnResize[1] = height
        }
    }

    /**
     * Set when pageEventHandler confirms the package JS was delivered; for packaged apps the route
     * event waits for it.
     */
    private var packageJsLoaded: Boolean = false
    /**
     * Limits the reload triggered by an early console error to once per PageCore.
     */
    private var reloadedOnError: Boolean = false

    /**
     * Receives every bridge call after PageCore has handled it, whether or not PageCore acted on
     * the event.
     */
    interface PageCallback {
        fun onInvoke(
            pageCore: PageCore,
            event: String?,
            params: String?,
            callbackId: String?
        )

        fun onPublish(
            pageCore: PageCore,
            event: String?,
            params: String?,
            viewIds: String?
        )
    }

    /**
     * The constructor that makes a working page. It assigns every lateinit field initViews reads
     * (activity, appConfig, path, page, callback, htmlWebLayoutCallback) before calling it; the
     * primary constructor alone leaves them unset.
     */
    constructor(
        activity: FinAppHomeActivity,
        appConfig: AppConfig,
        appService: AppService,
        webApisManager: ApiHandler,
        page: PageContainer,
        path: String,
        openType: String,
        onEventListener: OnEventListener,
        callback: PageCallback,
        htmlWebLayoutCallback: HtmlWebLayout.HtmlWebLayoutCallback
    ) : this(activity) {
        this.activity = activity
        this.appConfig = appConfig
        this.appService = appService
        this.webApisManager = webApisManager
        this.page = page
        this.path = path
        this.openType = openType
        // Created before initViews because the listeners set up there dispatch page events through
        // it.
        this.pageEventHandler = ImageBridge(
            appConfig,
            this,
            onEventListener
        )
        this.callback = callback
        this.htmlWebLayoutCallback = htmlWebLayoutCallback
        initViews()
    }

    /**
     * pageWebView can report ready either from the bridge ("custom_event_viewReady") or already
     * when initViews adds it; the latch lets whichever comes first trigger onViewReady.
     */
    private fun checkViewReady() {
        if (viewReady) {
            return
        }
        if (pageWebView.isViewReady()) {
            viewReady = true
            onViewReady()
        }
    }

    /**
     * Drops the recorded error and hides the error view; called after packages load.
     */
    private fun clearErrorView() {
        error = null
        errorView.setTitle("")
        errorView.visibility = View.GONE
    }

    /**
     * Not-found is recognised only by the error title equalling the localized not-found string
     * that setErrorState stores as both title and message.
     */
    private fun isPageNotFound(): Boolean {
        return error?.title == activity.getString(R.string.fin_applet_page_not_found)
    }

    /**
     * Asks the package loader whether package loading is on. Throughout this class that chooses
     * between package fetching plus HTML injection and direct file loading by loadPage.
     */
    private fun isPackagedApp(): Boolean =
        getAppDataSource().getPackageLoader().isPackageLoadEnabled()

    /**
     * Maps the "orientation" parameter to an activity orientation and replies to the script.
     * "portrait", "landscape" and "auto" succeed; any other value, including a missing one, still
     * forces portrait but replies with a fail result.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setPageOrientation(params: String?, callbackId: String?) {
        when (getStringValue(params, "orientation", "")) {
            "portrait" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                invokeCallbackHandler(callbackId, apiOkString("setPageOrientation"))
            }
            "landscape" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                invokeCallbackHandler(callbackId, apiOkString("setPageOrientation"))
            }
            "auto" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                invokeCallbackHandler(callbackId, apiOkString("setPageOrientation"))
            }
            else -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                invokeCallbackHandler(callbackId, apiFailString("setPageOrientation"))
            }
        }
    }

    /**
     * Builds the onAppRoute parameters: webviewId, openType, path without its query, a query
     * object, referrerInfo and notFound. For example, launchParams "a=1&b=&c&=x" yields query
     * {"a":"1"}, because "b=" has "=" as its last character, "c" has no "=", and "=x" has it at
     * index 0. Values are not URL-decoded, and a repeated key keeps its last value.
     */
    private fun handleDomContentLoaded() {
        val webViewId = pageWebView.viewId
        var params: String
        try {
            val actualParams = JSONObject()
            actualParams.put("webviewId", webViewId)
            actualParams.put("openType", openType)
            if (!TextUtils.isEmpty(path)) {
                val uri = Uri.parse(path)
                actualParams.put("path", uri.path)
                val query = JSONObject()
                val startParams = getAppDataSource().getStartParams()
                val launchParams = startParams?.launchParams
                val referInfo = startParams?.referrerInfo
                // Launch parameters from the start params take priority over the page URL's own
                // query; when none exist, "pages/a?x=1&y=2" gives query {"x":"1","y":"2"} through
                // the same split rules.
                if (!launchParams.isNullOrEmpty()) {
                    val pairs = launchParams.split("&")
                    for (pair in pairs) {
                        val i = pair.indexOf("=")
                        if (i > 0 && i < pair.length - 1) {
                            query.put(
                                pair.substring(
                                    0,
                                    i
                                ), pair.substring(i + 1)
                            )
                        }
                    }
                    // Launch parameters are consumed by the first page that reads them, so later
                    // pages fall back to their own URL query.
                    startParams!!.launchParams = null
                } else {
                    val q = uri.encodedQuery
                    if (q != null && q.isNotEmpty()) {
                        val params = q.split("&")
                        for (param in params) {
                            val i = param.indexOf("=")
                            if (i > 0 && i < param.length - 1) {
                                query.put(
                                    param.substring(
                                        0,
                                        i
                                    ), param.substring(i + 1)
                                )
                            }
                        }
                    }
                }
                actualParams.put("query", query)
                // referrerInfo is likewise handed to one page only, then cleared from the shared
                // start params.
                if (referInfo != null) {
                    actualParams.put("referrerInfo", referInfo)
                    startParams!!.referrerInfo = null
                }
            }
            if (isPageNotFound()) {
                actualParams.put("notFound", true)
            }
            params = actualParams.toString()
        } catch (ignored: JSONException) {
            FinAppTrace.e(
                TAG,
                "onDomContentLoaded assembly params exception!"
            )
            params = "{}"
        }
        val isPackaged = isPackagedApp()
        // Sends now only if the service is ready and, for a packaged app, its package JS has
        // loaded; a non-packaged app needs only the service.
        if (appService.isReady() && (isPackaged && packageJsLoaded || !isPackaged)) {
            when (openType) {
                "appLaunch" -> dispatchAppLaunchEvent(
                    "onAppRoute",
                    params
                )
                "reLaunch" -> dispatchReLaunchEvent(
                    "onAppRoute",
                    params
                )
                else -> dispatchPageEvent("onAppRoute", params)
            }
        } else {
            // Otherwise the event is parked. appLaunch and reLaunch routes are parked only if not
            // yet sent, so a repeat DOMContentLoaded cannot queue a second launch route; other
            // open types always replace the parked event.
            if (openType == "appLaunch") {
                if (!appLaunched) {
                    mOnAppRouteEvent =
                        WebViewEvent(
                            "onAppRoute",
                            params,
                            webViewId
                        )
                }
            } else if (openType == "reLaunch") {
                if (!reLaunched) {
                    mOnAppRouteEvent =
                        WebViewEvent(
                            "onAppRoute",
                            params,
                            webViewId
                        )
                }
            } else {
                mOnAppRouteEvent =
                    WebViewEvent(
                        "onAppRoute",
                        params,
                        webViewId
                    )
            }
        }
        // Every route except the app launch is also reported as a navigation performance record,
        // whether it was dispatched or parked.
        if (openType != "appLaunch") {
            reportRouteNavigation(
                openType!!,
                path,
                getPageId()
            )
        }
    }

    /**
     * Packaged apps start fetching this page's packages as soon as the web view is ready; other
     * apps do nothing here and rely on loadPage.
     */
    private fun onViewReady() {
        if (isPackagedApp()) {
            FinAppTrace.d(
                TAG,
                "onViewReady $path"
            )
            getPackages()
        }
    }

    /**
     * Builds a completed "navigation"/"route" record with start time and navigation start both set
     * to now, and passes it straight to traceEventEnd, so no matching start event is involved.
     */
    private fun reportRouteNavigation(navigationType: String, path: String, pageId: Int) {
        val performanceManager = activity.appContext.performanceManager
        val performance = Performance("navigation", "route")
        performance.tag = path
        performance.startTime = System.currentTimeMillis()
        performance.navigationType = navigationType
        performance.navigationStart = System.currentTimeMillis()
        performance.path = path
        performance.pageId = pageId
        performanceManager.traceEventEnd(performance)
    }

    private fun getAppDataSource(): AppDataSource {
        return activity.finAppletContainer.getAppDataSource()
    }

    private fun getFinAppletContainer(): FinAppletContainer =
        activity.finAppletContainer

    private fun getFinAppletStateManager(): StateManager =
        getFinAppletContainer().appletEventBus.finAppletStateManager

    /**
     * Loads the page's packages (path with an .html suffix) off the UI thread. All results return
     * to the UI thread. The local loading flag makes the loading toast appear once per call,
     * however many progress updates arrive.
     */
    private fun getPackages() {
        runAsync {
            var loading = false
            getAppDataSource().getPackageLoader()
                .loadPackage(
                    ensureHtmlSuffix(path),
                    object : FinCallback<List<Package>> {
                        override fun onSuccess(result: List<Package>) {
                            activity.runOnUiThread {
                                toastView.dismiss()
                                // The package JS is sent to the page. Its completion callback
                                // marks packageJsLoaded and retries the parked route event, which
                                // was held back for exactly this.
                                pageEventHandler.notifyLoadPackageJs(
                                    result.toMutableList(),
                                    ValueCallback {
                                        FLog.d(
                                            TAG,
                                            String.format("notifyServiceLoadPackageJs, $it")
                                        )
                                        packageJsLoaded = true
                                        checkOnAppRouteEvent()
                                    })
                                // HTML is injected now only if the page is visible or preloading;
                                // a hidden page gets it when setVisibility(VISIBLE) calls
                                // injectPageHtml.
                                if (pageWebView.visibility == VISIBLE || preload) {
                                    injectPageHtml()
                                }
                                clearErrorView()
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            activity.runOnUiThread {
                                toastView.dismiss()

                                val notFound =
                                    activity.getString(R.string.fin_applet_page_not_found)
                                // The loader's message is kept as is, with null becoming an empty
                                // string; setErrorState stores it as both title and message.
                                val errMsg = if (msg == notFound) notFound else (msg ?: "")
                                setErrorState(code, errMsg)
                            }
                        }

                        // Progress callbacks may arrive off the UI thread, so the toast is shown
                        // through runOnUiThread on the first one only.
                        override fun onProgress(progress: Int, msg: String?) {
                            if (!loading) {
                                loading = true
                                activity.runOnUiThread {
                                    toastView.show(
                                        true,
                                        "{\"title\":\"${activity.getString(
                                            R.string.fin_applet_loading
                                        )}\"}"
                                    )
                                }
                            }
                        }
                    }
                )
        }
    }

    /**
     * Resolves the mini-app source directory from the store name, framework version and app id of
     * the current app info; injectPageHtml reads page HTML files from here.
     */
    private fun getSourceDir(): File {
        val finAppInfo = getAppDataSource()
            .getFinAppInfo()
        return StorageUtil.getMiniAppSourceDir(
            activity,
            finAppInfo.finStoreConfig.storeName,
            finAppInfo.frameworkVersion,
            finAppInfo.appId
        )
    }

    private fun getStoreManager(): EventDatabase =
        EventDatabase.getInstance(
            activity.application
        )

    private fun cancelScrollSync() {
        scrollSyncRunnable?.run { removeCallbacks(this) }
    }

    /**
     * Once the page content is taller than the web view, grows the scroll cover layout and WebRTC
     * layout to the full scroll range so overlays placed in page coordinates can sit anywhere in
     * the content. For example, range 3200 with height 1800 sets both layouts to 3200 and stops
     * the sync. While the content is not taller, the runnable reposts itself every 500 ms until
     * its counter reaches 6.
     */
    private fun startScrollSync() {
        val runnable = {
            val computeVerticalScrollRange = pageWebView.computeVerticalScrollRange()
            val webViewHeight = pageWebView.height
            FinAppTrace.d(
                "PageCore",
                "syncWebViewScrollRangeToCoverViews : $computeVerticalScrollRange, ${pageWebView.contentHeight}, $webViewHeight"
            )
            if (computeVerticalScrollRange > webViewHeight) {
                // minimumHeight and layoutParams.height are both set so the new height holds
                // through layout passes.
                scrollCoversLayout.minimumHeight = computeVerticalScrollRange
                scrollCoversLayout.layoutParams.height = computeVerticalScrollRange
                webRTCLayout.minimumHeight = computeVerticalScrollRange
                webRTCLayout.layoutParams.height = computeVerticalScrollRange
                cancelScrollSync()
            }
        }

        // Removes any pending run first so only one repost chain is queued at a time.
        cancelScrollSync()
        var count = 0
        if (scrollSyncRunnable == null) {
            // Re-syncs the scroll range a few times while the page content settles.
            scrollSyncRunnable = Runnable {
                count++
                runnable()
                if (count < 6) {
                    postDelayed(scrollSyncRunnable!!, 500L)
                }
            }
        }
        post(scrollSyncRunnable!!)
    }

    /**
     * Records the error and hands the page to the state manager's error state, which decides what
     * the user sees.
     */
    private fun setErrorState(code: Int, msg: String) {
        val pageError = Error(code, msg, msg)
        error = pageError
        getFinAppletStateManager().enterPageErrorState(this, pageError)
    }

    /**
     * Public entry for callers that made the service ready; it sends the parked route event if all
     * conditions now hold.
     */
    fun dispatchPendingAppRouteEvent() {
        checkOnAppRouteEvent()
    }

    /**
     * Reads cached initial rendering data for the "path" in params, keyed by a digest of app id +
     * "render-cache:" + path. The data goes to the page as "onInitialRenderingCacheReady" before
     * the ok reply. A missing entry publishes null as the argument, while null params or a missing
     * "path" raise JSONException and reply with fail.
     */
    private fun getInitialRenderingCache(params: String?, callbackId: String?) {
        FinAppTrace.d(TAG, "getInitialRenderingCache params : $params")
        val eventParams = params ?: ""
        try {
            val jsonObject = JSONObject(eventParams)
            val path = jsonObject.getString("path")
            val cache =
                getStoreManager().renderingCacheStore
                    .load(CacheKeyUtil.digest("${appConfig.getAppId()}render-cache:$path"))
            publishToWebView("onInitialRenderingCacheReady", cache?.data)
            invokeCallbackHandler(
                callbackId,
                JSONObject().put(
                    "errMsg",
                    "getInitialRenderingCache:ok"
                ).toString()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            // Building the fail reply can itself throw JSONException, so a fixed JSON literal
            // serves as the last resort.
            try {
                invokeCallbackHandler(
                    callbackId,
                    JSONObject().put(
                        "errMsg",
                        "getInitialRenderingCache:fail"
                    ).toString()
                )
            } catch (e2: JSONException) {
                e2.printStackTrace()
                invokeCallbackHandler(
                    callbackId,
                    "{\"errMsg\":\"getInitialRenderingCache:fail\"}"
                )
            }
        }
    }

    /**
     * Stores the "data" string under the same key scheme getInitialRenderingCache reads, so a save
     * for a path is what a later get returns. Both "path" and "data" must be present, or the reply
     * is a fail.
     */
    private fun saveInitialRenderingCache(params: String?, callbackId: String?) {
        FinAppTrace.d(
            TAG,
            "saveInitialRenderingCache params : $params"
        )
        val eventParams = params ?: ""
        try {
            val jsonObject = JSONObject(eventParams)
            val path = jsonObject.getString("path")
            val data = jsonObject.getString("data")
            getStoreManager().renderingCacheStore.save(
                RenderingCache(
                    CacheKeyUtil.digest("${appConfig.getAppId()}render-cache:$path"),
                    data
                )
            )
            invokeCallbackHandler(
                callbackId,
                JSONObject().put(
                    "errMsg",
                    "saveInitialRenderingCache:ok"
                ).toString()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            try {
                invokeCallbackHandler(
                    callbackId,
                    JSONObject().put(
                        "errMsg",
                        "saveInitialRenderingCache:fail"
                    ).toString()
                )
            } catch (e2: JSONException) {
                e2.printStackTrace()
                invokeCallbackHandler(
                    callbackId,
                    "{\"errMsg\":\"saveInitialRenderingCache:fail\"}"
                )
            }
        }
    }

    /**
     * Asks the page script to close its page container and clears the flag; does nothing when no
     * container is shown, so repeat calls send nothing.
     */
    private fun notifyClosePageContainer() {
        if (!pageContainerShown) {
            return
        }
        publishToWebView("closePageContainer", null)
        pageContainerShown = false
    }

    /**
     * Every page event leaves through pageEventHandler tagged with this page's web view id.
     */
    private fun dispatchPageEvent(event: String?, params: String?) {
        pageEventHandler.notifySubscribeHandler(
            event,
            params,
            pageWebView.viewId
        )
    }

    /**
     * First call sends and sets the flag; later calls for this page are dropped.
     */
    private fun dispatchAppLaunchEvent(event: String?, params: String?) {
        if (!appLaunched) {
            appLaunched = true
            dispatchPageEvent(event, params)
        }
    }

    /**
     * Same once-only rule as the app launch, kept in its own flag.
     */
    private fun dispatchReLaunchEvent(event: String?, params: String?) {
        if (!reLaunched) {
            reLaunched = true
            dispatchPageEvent(event, params)
        }
    }

    /**
     * null is passed through to pageWebView.setHoldKeyboard.
     */
    fun resetHoldKeyboard() {
        setHoldKeyboard(null)
    }

    /**
     * Builds the route event only once the web view itself reports DOM content loaded; otherwise
     * returns without effect, so it can be called early.
     */
    fun checkDomContentLoaded() {
        val isDomContentLoaded = pageWebView.isDomContentLoaded()
        FinAppTrace.d(
            TAG,
            "onDomContentLoaded path: $path, isDomContentLoaded : $isDomContentLoaded"
        )
        if (!isDomContentLoaded) {
            return
        }
        handleDomContentLoaded()
    }

    /**
     * Handles events the page script publishes. A few are consumed here (logging, image loading,
     * view ready), the rest become page events, and all of them are then passed on to
     * callback.onPublish.
     */
    override fun onPublish(
        webView: PageWebView,
        event: String?,
        params: String?,
        viewIds: String?
    ) {
        FinAppTrace.d(
            TAG,
            String.format(
                "view@%s publish(), event=%s, params=%s, viewIds=%s",
                webView.viewId,
                event,
                params,
                viewIds
            )
        )

        when (event) {
            "custom_event_H5_LOG_MSG" -> {
                FinAppTrace.d(TAG, params)
            }
            "custom_event_getImageBase64" -> {
                pageEventHandler.loadImage(event, params)
            }
            "custom_event_viewReady" -> {
                checkViewReady()
            }
            "custom_event_PAGE_EVENT" -> {
                dispatchPageEvent(event, params)
            }
            "custom_event_PAGE_SHARE" -> {
                dispatchPageEvent("onShareAppMessage", params)
            }
            "custom_event_DOMContentLoaded" -> {
                FinAppTrace.d(TAG, "custom_event_DOMContentLoaded")
                // The route event is built here only for a visible, non-preloaded page; hidden or
                // preloaded pages rely on checkDomContentLoaded or dispatchLaunchRoute being
                // called later.
                if (visibility == VISIBLE && !preload) {
                    checkDomContentLoaded()
                }
                dispatchPageEvent("DOMContentLoaded", params)
                webView.setScrollBarEnabled(false, true)
                htmlWebLayout.getWebView()
                    .setScrollBarEnabled(true, true)
                // Content height is settling at this point, so the cover layout sync starts here
                // as well as in onPageFinished.
                startScrollSync()

                // In remote debug mode the debugger is told about this web view only if it belongs
                // to the page the page manager reports as current, compared by id as strings.
                if (getAppDataSource().getFinAppInfo().appType == "remoteDebug") {
                    val webViewId = pageWebView.viewId.toString()
                    val activePage = getFinAppletContainer().getPageManager()
                    if (activePage?.getPageId()?.toString() == webViewId) {
                        RemoteDebugManager.onWebViewAttached(webViewId)
                    }
                }
            }
            else -> {
                dispatchPageEvent(event, params)
            }
        }

        // Forwarded even for events handled above, so the callback sees every publish.
        callback.onPublish(
            this@PageCore,
            event,
            params,
            viewIds
        )
    }

    /**
     * Handles calls the page script invokes. Component calls go to the manager of that component,
     * which replies with callbackId; calls not listed here are still forwarded to
     * callback.onInvoke at the end.
     */
    override fun onInvoke(
        webView: PageWebView,
        event: String?,
        params: String?,
        callbackId: String?
    ) {
        val webViewId = webView.viewId
        FinAppTrace.d(
            TAG,
            String.format(
                "view@%s invoke(), event=%s, params=%s, callbackIds=%s",
                webViewId,
                event,
                params,
                callbackId
            )
        )
        // Default "{}" is used only where params is parsed here, for the picker mode; the managers
        // receive the raw params, which may be null.
        val eventParams = params ?: "{}"
        when (event) {
            "removeKeyboardAccessory" -> {
                keyboardAccessoryManager.removeKeyboardAccessory(
                    params,
                    callbackId
                )
            }
            "updateKeyboardAccessory" -> {
                keyboardAccessoryManager.updateKeyboardAccessory(
                    params,
                    callbackId
                )
            }
            "insertKeyboardAccessory" -> {
                keyboardAccessoryManager.insertKeyboardAccessory(
                    getKeyboardHeightProvider().keyboardHeight,
                    params,
                    callbackId
                )
            }
            "buttonOpenTypeEvent" -> {
                // no native handling for this event
            }
            "insertCamera" -> {
                cameraLayout.requestCameraScope(
                    params,
                    callbackId
                )
            }
            "pageContainerState" -> {
                // Show state comes from the "show" flag of the parameters; optBoolean gives false
                // when it is missing, so a missing flag counts as closed.
                pageContainerShown =
                    Event(event, params, callbackId).param.optBoolean("show")
            }
            "setPageOrientation" -> {
                setPageOrientation(
                    params,
                    callbackId
                )
            }
            "insertVideoPlayer" -> {
                videoPlayerContainer.insertVideoPlayer(
                    params,
                    callbackId
                )
            }
            "updateVideoPlayer" -> {
                videoPlayerContainer.updateVideoPlayer(
                    params,
                    callbackId
                )
            }
            "removeVideoPlayer" -> {
                videoPlayerContainer.removeVideoPlayer(
                    params,
                    callbackId
                )
            }
            "operateVideoPlayer" -> {
                videoPlayerContainer.operateVideoPlayer(
                    params,
                    callbackId
                )
            }
            "updateCamera" -> {
                cameraLayout.updateCamera(
                    params,
                    callbackId
                )
            }
            "insertCanvas" -> {
                canvasLayout.insertCanvas(
                    params,
                    callbackId
                )
            }
            "updateCanvas" -> {
                canvasLayout.updateCanvas(
                    params,
                    callbackId
                )
            }
            "removeCanvas" -> {
                canvasLayout.removeCanvas(
                    params,
                    callbackId
                )
            }
            "insertWebRTCVideo", "updateWebRTCVideo", "removeWebRTCVideo", "insertWebRTCAudio", "updateWebRTCAudio", "removeWebRTCAudio" -> {
                webRTCLayout.dispatchEvent(
                    event, params, callbackId
                )
            }
            "insertNativeMap", "updateNativeMap", "updateNativeMapMarkers", "removeNativeMap" -> {
                mapLayout.handleEvent(
                    event, params, callbackId
                )
            }
            "insertTextView" -> {
                coversManager.insertTextView(
                    params,
                    callbackId
                )
            }
            "updateTextView" -> {
                coversManager.updateTextView(
                    params,
                    callbackId
                )
            }
            "removeTextView" -> {
                coversManager.removeTextView(
                    params,
                    callbackId
                )
            }
            "insertScrollView" -> {
                coversManager.insertScrollView(
                    params,
                    callbackId
                )
            }
            "updateScrollView" -> {
                coversManager.updateScrollView(
                    params,
                    callbackId
                )
            }
            "removeScrollView" -> {
                coversManager.removeScrollView(
                    params,
                    callbackId
                )
            }
            "insertImageView" -> {
                coversManager.insertImageView(
                    params,
                    callbackId
                )
            }
            "updateImageView" -> {
                coversManager.updateImageView(
                    params,
                    callbackId
                )
            }
            "removeImageView" -> {
                coversManager.removeImageView(
                    params,
                    callbackId
                )
            }
            "animateCoverView" -> {
                coversManager.animateCoverView(
                    params,
                    callbackId
                )
            }
            "showNativeView" -> {
                mNativeView.showNativeView(
                    params,
                    callbackId
                )
            }
            "hideNativeView" -> {
                mNativeView.hideNativeView(
                    params,
                    callbackId
                )
            }
            "updateNativeView" -> {
                mNativeView.updateNativeView(
                    params,
                    callbackId
                )
            }
            "invokeNativeViewTask" -> {
                mNativeView.invokeNativeViewTaskWithReply(
                    params,
                    callbackId
                )
            }
            "showKeyboard" -> {
                textEditorManager.setInputText(
                    params,
                    callbackId
                )
            }
            "textarea_showKeyboard" -> {
                textEditorManager.setTextAreaText(
                    params,
                    callbackId
                )
            }
            "hideKeyboard" -> {
                textEditorManager.showOrHideKeyboard()
            }
            "updateInput" -> {
                textEditorManager.refreshInput(
                    params,
                    callbackId
                )
            }
            "textarea_updateInput" -> {
                textEditorManager.refreshTextArea(
                    params,
                    callbackId
                )
            }
            "showMultiPickerView" -> {
                // Only modes "multiSelector" and "region" are handled; any other mode replies with
                // a fail result.
                val mode = JSONObject(eventParams).optString("mode")
                var success = false
                when (mode) {
                    "multiSelector" -> {
                        PickerManager.showMultiPickerView(
                            context,
                            params,
                            callbackId,
                            this
                        )
                        success = true
                    }
                    "region" -> {
                        PickerManager.showRegionPickerView(
                            context,
                            params,
                            callbackId,
                            this
                        )
                        success = true
                    }
                }
                if (!success) {
                    invokeCallbackHandler(
                        callbackId,
                        apiFailString("showMultiPickerView")
                    )
                }
            }
            "updateMultiPickerView" -> {
                PickerManager.updateMultiPickerView(
                    context,
                    params,
                    callbackId,
                    this
                )
            }
            "showPickerView" -> {
                PickerManager.showPickerView(
                    context,
                    params,
                    callbackId,
                    this
                )
            }
            "getRegionData" -> {
                // The region file from the app assets is returned as the "data" string of the ok
                // result, unparsed.
                val json = context.assets.open("picker/fin_applet_region.txt").readBytes()
                    .toString(Charsets.UTF_8)
                val jsonObject = apiOk("getRegionData")
                jsonObject.put("data", json)
                invokeCallbackHandler(callbackId, jsonObject.toString())
            }
            "showDatePickerView" -> {
                // Same scheme as the multi picker: "date" and "time" are handled, any other mode
                // fails.
                val mode = JSONObject(eventParams).optString("mode")
                var success = false
                when (mode) {
                    "date" -> {
                        PickerManager.showDatePickerView(
                            context,
                            params,
                            callbackId,
                            this
                        )
                        success = true
                    }
                    "time" -> {
                        PickerManager.showTimePickerView(
                            context,
                            params,
                            callbackId,
                            this
                        )
                        success = true
                    }
                }
                if (!success) {
                    invokeCallbackHandler(
                        callbackId,
                        apiFailString("showDatePickerView")
                    )
                }
            }
            "getInitialRenderingCache" -> {
                getInitialRenderingCache(
                    params,
                    callbackId
                )
            }
            "addPerformance" -> {
                // The performance handler runs with no callback, so the script gets no reply to
                // addPerformance.
                val eventObject =
                    Event(event, params, callbackId)
                val handler = AddPerformanceHandler(activity, getAppDataSource())
                handler.invoke(
                    event,
                    eventObject.param,
                    null
                )
            }
            "saveInitialRenderingCache" -> {
                saveInitialRenderingCache(
                    params,
                    callbackId
                )
            }
            "insertHTMLWebView", "updateHTMLWebView" -> {
                // Loads "src" into the embedded HTML layout, with optional request headers given
                // as a JSON object string, e.g. header "{\"X-A\":\"1\"}" yields {X-A=1}; an empty
                // header means no extra headers. Only an insert disables pull-down refresh and
                // tells the page, while an update just reloads. Any exception, such as bad header
                // JSON, replies with a fail result carrying the message.
                val eventObject =
                    Event(event, params, callbackId)
                val obj = eventObject.param
                val src = obj.optString("src")
                val header = obj.optString("header", "")
                try {
                    val headers =
                        if (isNotEmptyText(header)) {
                            val headersMap = HashMap<String, String>()
                            val jsonObject = JSONObject(header)
                            for (key in jsonObject.keys()) {
                                headersMap[key] = jsonObject.optString(key)
                            }
                            headersMap
                        } else {
                            null
                        }
                    // Registered before loading; showSystemUi and hideSystemUi later call
                    // SoftKeyboardHelper.onResume and onPause only while this layout is visible.
                    SoftKeyboardHelper.register(activity)
                    htmlWebLayout.loadSrc(src, headers)
                    if (event == "insertHTMLWebView") {
                        disablePullDownRefresh()
                        dispatchPageEvent(
                            "insertHTMLWebView",
                            params
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    invokeCallbackHandler(
                        callbackId,
                        JSONObject().put(
                            "errMsg",
                            "insertHTMLWebView: faile ${e.message}"
                        ).toString()
                    )
                }
            }
            "removeHTMLWebView" -> {
                // Clears the embedded page by loading a blank document and hides the layout;
                // pull-down refresh can be turned back on by enablePullDownRefresh, which checks
                // this visibility.
                htmlWebLayout.loadUrl("about:blank")
                htmlWebLayout.visibility = GONE
            }
        }
        callback.onInvoke(
            this@PageCore,
            event,
            params,
            callbackId
        )
    }

    /**
     * Shared provider owned by the applet container; the custom keyboard writes heights into it
     * and the keyboard accessory reads them.
     */
    fun getKeyboardHeightProvider(): KeyboardHeightProvider {
        return getFinAppletContainer().getKeyboardHeightProvider()
    }

    /**
     * Both system UI hooks act only while the embedded HTML layout is shown, which is when
     * SoftKeyboardHelper is in use.
     */
    fun showSystemUi() {
        if (isHtmlWebLayoutVisible())
            SoftKeyboardHelper.onResume(activity)
    }

    fun hideSystemUi() {
        if (isHtmlWebLayoutVisible())
            SoftKeyboardHelper.onPause(activity)
    }

    fun isHtmlWebLayoutVisible(): Boolean =
        htmlWebLayout.visibility == VISIBLE

    /**
     * Reloads with the current open type; does nothing if openType is null.
     */
    fun reloadPage() {
        openType?.run {
            loadPage(this)
        }
    }

    /**
     * Loads the page HTML file directly for non-packaged apps; packaged apps just store the open
     * type and return, since their pages come in through injectPageHtml. For path
     * "pages/index.html?x=1" the file is sourcePath/pages/index.html, and the base URL is the
     * parent directory of the source path plus a separator. A missing file records error 15006
     * with the not-found text.
     */
    fun loadPage(openType: String) {
        this.openType = openType
        if (isPackagedApp()) {
            return
        }
        val uri = Uri.parse(path)
        val uriPath = uri.path ?: path
        val sourcePath = appConfig.getMiniAppSourcePath(context)
        val baseUrl = FileOps.dirName(sourcePath) + File.separator
        val file = File(sourcePath, uriPath)
        if (file.exists()) {
            val data = FileOps.readText(file)

            FinAppTrace.d(
                TAG,
                "loadContent $pageWebView, BaseURL: ${baseUrl}, ${data.length}"
            )

            // Set before the load starts so the history update caused by this load clears earlier
            // entries.
            if (openType == "reLaunch" || openType == "redirectTo") {
                clearHistoryPending = true
            }
            pageWebView.loadDataWithBaseURL(
                baseUrl,
                data,
                "text/html",
                "UTF-8",
                null
            )
            // The embedded HTML layout is told to clear its history as well for these open types.
            if (openType == "reLaunch" || openType == "redirectTo") {
                htmlWebLayout.setNeedClearWebViewHistory(true)
            }
        } else {
            val errMsg = activity.getString(R.string.fin_applet_page_not_found)
            setErrorState(
                15006,
                errMsg
            )
        }
    }

    /**
     * Both arguments must be non-null; !! throws NullPointerException otherwise. Unlike
     * invokeNativeViewTask from the script, the result goes to the given ICallback.
     */
    fun invokeNativeView(
        taskParams: String?,
        callback: ICallback?
    ) {
        mNativeView.invokeNativeViewTask(
            taskParams!!,
            callback!!
        )
    }

    fun showToastEvent(event: String, param: String?) {
        toastView.showEvent(event, param)
    }

    fun showToast(loading: Boolean, param: String?) {
        toastView.show(
            loading,
            param
        )
    }

    /**
     * Sends the parked route event once the app service is ready and, for a packaged app, the
     * package JS has loaded; otherwise the event stays parked and a later call retries it.
     */
    private fun checkOnAppRouteEvent() {
        if (!appService.isReady()) {
            FLog.d(TAG, "checkOnAppRouteEvent isServiceReady: false")
            return
        }
        if (isPackagedApp() && !packageJsLoaded) {
            FLog.d(TAG, "checkOnAppRouteEvent isPackageJsLoaded: false")
            return
        }
        // The parked event is cleared before it is dispatched, so a re-entrant call (package JS
        // callback or dispatchPendingAppRouteEvent) cannot send it twice.
        mOnAppRouteEvent?.run {
            mOnAppRouteEvent = null
            // The dispatch kind follows openType at the time of sending, and the once-only flags
            // still apply, so a parked launch route is dropped if the launch was already marked
            // done.
            when (openType) {
                "appLaunch" -> dispatchAppLaunchEvent(
                    name,
                    params
                )
                "reLaunch" -> dispatchReLaunchEvent(
                    name,
                    params
                )
                else -> dispatchPageEvent(name, params)
            }
        }
    }

    /**
     * Reports a size change that arrived while the page was not ready, for example after resume or
     * focus regain. It needs DOM loaded, a resumed page and a recorded baseline, and sends nothing
     * if the size equals the baseline or a debounced notification is already pending.
     */
    private fun handleWindowResize() {
        if (pageWebView.isDomContentLoaded() && resumed && lastSizeForOnResize[0] != null) {
            if (width == lastSizeForOnResize[0] && height == lastSizeForOnResize[1]) {
                return
            }
            if (!resizing) {
                onResizeRunnable.run()
            }
        }
    }

    /**
     * Re-enables pull-down refresh only when no embedded HTML page is shown and the app config
     * allows it for this path.
     */
    fun enablePullDownRefresh() {
        if (isHtmlWebLayoutVisible()) return
        if (appConfig.isEnablePullDownRefresh(path)) {
            finRefreshLayout.isEnabled = true
        }
    }

    /**
     * Hides the text area confirm bar and the keyboard accessory, and puts the page web view back
     * to its untranslated position.
     */
    fun hideKeyboardAccessory(startOffset: Long) {
        textAreaConfirmBarManager.hideConfirmBar()
        keyboardAccessoryManager.hideKeyboardAccessory(startOffset)
        pageWebView.translationY = 0f
    }

    /**
     * Debounces "onScrollDone": each call pushes the notification 1000 ms further out. The first
     * non-null viewId is kept until it fires. For example, a call with "s1" at 0 ms and a scroll
     * at 400 ms send {"scrollId":"s1"} at 1400 ms. Afterwards all state resets, so later scrolls
     * schedule nothing until the next call with an id.
     */
    fun scheduleScrollDone(viewId: String?) {
        if (scrollHandler == null) {
            scrollHandler = Handler(Looper.getMainLooper())
        }
        scrollRunnable?.run { scrollHandler?.removeCallbacks(this) }
        if (scrollId == null && viewId != null) {
            scrollId = viewId
        }
        scrollRunnable = Runnable {
            dispatchPageEvent(
                "onScrollDone",
                apiOk("scrollTop")
                    .put("scrollId", scrollId)
                    .toString()
            )
            scrollHandler = null
            scrollRunnable = null
            scrollId = null
        }
        scrollHandler?.postDelayed(
            scrollRunnable!!, 1000L
        )
    }

    /**
     * callbackId and param are pasted into the script text as is: callbackId must already be a
     * valid JavaScript value and param JSON text, and a null for either becomes the literal null.
     */
    fun invokeCallbackHandler(
        callbackId: String?,
        param: String?
    ) {
        pageWebView.loadJavaScript(
            String.format(
                "javascript:FinChatJSBridge.invokeCallbackHandler(%s,%s)",
                callbackId,
                param
            )
        )
    }

    /**
     * Builds the view tree. The refresh layout fills PageCore and wraps a content frame holding
     * the page web view, input layers, embedded HTML view and error view. Scroll-bound native
     * layers are children of the web view itself, and the fixed covers and toast sit directly on
     * PageCore above everything. Package loading for the path starts last, after every view
     * exists.
     */
    fun initViews() {
        finRefreshLayout = PullRefreshLayout(
            context
        )
        addView(
            finRefreshLayout,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Read once here; the scroll listener below recomputes the enabled state from this
        // captured value.
        val enablePullDownRefresh = appConfig.isEnablePullDownRefresh(path)
        finRefreshLayout.isEnabled = enablePullDownRefresh
        finRefreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh(isByDrag: Boolean) {
                FinAppTrace.d(TAG, "start onPullDownRefresh")
                // refreshType is "manual" for a drag and empty for any other trigger.
                dispatchPageEvent(
                    "onPullDownRefresh",
                    JSONObject().put("webViewId", pageWebView.viewId)
                        .put(
                            "refreshType",
                            if (isByDrag) "manual" else ""
                        )
                        .toString()
                )
            }
        })
        val content = FrameLayout(activity)

        pageWebView = getAppDataSource().getWebViewManager().createPageWebView()
        // The document title holds the web view id; onReceivedTitle puts it back whenever the page
        // sets another title.
        pageWebView.evaluateJavascript("document.title = ${pageWebView.viewId}", null)

        pageWebView.getPageWebViewBridge().setListener(this)
        // The path is kept as the web view tag until onDetachedFromWindow clears it.
        pageWebView.tag = path

        val client = PageWebViewClient(
            appConfig,
            object : PageWebViewCallback {
                override fun doUpdateVisitedHistory(
                    webView: WebView,
                    url: String,
                    isReload: Boolean
                ) {
                    FinAppTrace.d(TAG, "doUpdateVisitedHistory url : $url")
                    // Clears history on the first history update after a reLaunch or redirectTo
                    // load, then drops the flag so later navigation keeps its history.
                    if (clearHistoryPending) {
                        pageWebView.clearHistory()
                        clearHistoryPending = false
                    }
                }

                override fun onPageFinished(webView: WebView, url: String) {
                    startScrollSync()
                }

                override fun onReceivedError(
                    view: WebView?,
                    description: String?,
                    isForMainFrame: Boolean,
                    failingUrl: String?
                ) {
                    FinAppTrace.d(
                        TAG,
                        "pageWebView webViewClient onReceivedError : $description, $isForMainFrame, $failingUrl"
                    )
                }

                override fun onPageStarted(webView: WebView, url: String) {
                }

                override fun onDomainCheckFailed(result: DomainCheckResult?, url: String?) {
                }
            }
        )

        pageWebView.webViewClient = client

        pageWebView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage == null) {
                    FinAppTrace.d(TAG, "onConsoleMessage $consoleMessage")
                } else {
                    val lineNumber = consoleMessage.lineNumber()
                    val message = consoleMessage.message()
                    val messageLevel = consoleMessage.messageLevel()
                    val sourceId = consoleMessage.sourceId()

                    if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
                        FinAppTrace.d(
                            TAG,
                            "onConsoleMessage $lineNumber, $message, $messageLevel, $sourceId, ${pageWebView.isDomContentLoaded()}, ${pageWebView.isViewReady()}"
                        )
                        // A JS error before DOMContentLoaded is treated as a failed load and the
                        // page is reloaded, once. After DOMContentLoaded, errors are only logged.
                        if (!pageWebView.isDomContentLoaded() && !reloadedOnError) {
                            reloadedOnError = true
                            reloadPage()
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(webView: WebView?, i: Int) {
                super.onProgressChanged(webView, i)
            }

            // Keeps the title equal to the view id; the id is written into the script unquoted, as
            // a numeric literal.
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                val viewId = pageWebView.viewId.toString()
                if (title != viewId && webView != null) {
                    webView.evaluateJavascript("document.title = $viewId", null)
                }
            }
        }

        pageWebView.setOnScrollListener(object : FinWebView.OnScrollListener {
            override fun onScrollChanged(
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                // Pull-down refresh is possible only with the page scrolled to the top (t == 0)
                // and refresh allowed by config; any other scroll position disables it.
                finRefreshLayout.isEnabled =
                    t == 0 && enablePullDownRefresh
                // A pending scroll-done notification is pushed back while the page keeps
                // scrolling; without one pending, scrolling schedules nothing.
                if (scrollHandler != null && scrollRunnable != null) {
                    scheduleScrollDone(null)
                }
            }
        })
        pageWebView.setSwipeListener(page)
        // Hides the soft keyboard when a touch that began in the page web view moves, lifts or is
        // cancelled while an EditText has focus. onDispatchTouchEvent clears the flag on every
        // DOWN, so only a DOWN that also reaches onTouchEvent arms it, and it fires once per
        // gesture.
        pageWebView.setOnPassivityTouchListener(object : PageWebView.OnPassivityTouchListener {
            private var beginTouch = false

            override fun onInterceptTouchEvent(ev: MotionEvent?) {
            }

            override fun onDispatchTouchEvent(ev: MotionEvent?) {
                if (ev?.action == MotionEvent.ACTION_DOWN) {
                    beginTouch = false
                }
            }

            override fun onTouchEvent(ev: MotionEvent?) {
                when (ev?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        beginTouch = true
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_MOVE,
                    MotionEvent.ACTION_CANCEL -> {
                        if (beginTouch) {
                            val currentFocus = activity.currentFocus
                            if (currentFocus != null && currentFocus is EditText) {
                                KeyboardUtils.hideSoftInput(
                                    currentFocus.context
                                )
                            }
                            beginTouch = false
                        }
                    }
                }
            }

        })

        // Forced dark rendering is available from Android Q on; it is turned on only when the
        // system theme is dark and the app config enables dark mode, and explicitly off otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isDarkTheme = ThemeUtils.getThemeMode(activity) == "dark"
            val isDarkMode = isDarkTheme && appConfig.getDarkMode()
            pageWebView.setForceDarkAllowed(isDarkMode)
            pageWebView.settings.forceDark = if (isDarkMode) {
                WebSettings.FORCE_DARK_ON
            } else {
                WebSettings.FORCE_DARK_OFF
            }
        }

        content.addView(
            pageWebView,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The web view may already be ready when it is added here, so the ready check runs now
        // instead of waiting for the bridge event.
        checkViewReady()

        // Full-size container that TextEditorLayout uses for its native input views.
        val inputContainer = FrameLayout(activity)
        content.addView(
            inputContainer,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        val keyboard = IdKeyboard(activity)
        this@PageCore.idKeyboard = keyboard
        keyboard.visibility = GONE
        // Forwards the custom keyboard's height and open state to the shared provider, which
        // insertKeyboardAccessory later reads.
        keyboard.keyboardHeightObserver = object : KeyboardHeightObserver {
            override fun onKeyboardHeightChanged(
                height: Int,
                orientation: Int,
                isOpen: Boolean
            ) {
                getKeyboardHeightProvider().updateKeyboardHeight(
                    height,
                    isOpen
                )
            }
        }
        content.addView(
            keyboard,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        textEditorManager = TextEditorLayout(
            activity,
            this,
            inputContainer
        )

        // Inside the web view, so native views scroll with the page content.
        val nativeViewsContainer = FrameLayout(activity)
        pageWebView.addView(nativeViewsContainer)
        mNativeView = NativeViewManager(
            activity,
            this,
            nativeViewsContainer
        )

        cameraLayout = CameraLayout(activity).also { camera ->
            camera.id = R.id.fin_applet_camera_layout
            camera.bind(
                this,
                appConfig
            )
            pageWebView.addView(camera)
        }

        videoPlayerContainer = VideoPlayerContainer(context).also { videoPlayer ->
            videoPlayer.attach(
                this,
                appConfig
            )
            pageWebView.addView(
                videoPlayer, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }

        canvasLayout = CanvasLayout(activity).also { canvas ->
            canvas.setPageCore(this)
            pageWebView.addView(
                canvas, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }

        webRTCLayout = WebRTCLayout(
            activity,
            this
        )
        pageWebView.addView(webRTCLayout)

        mapLayout = MapContainerView(
            activity,
            this
        ).also {
            it.visibility = View.GONE
            // The map layer is given Int.MAX_VALUE as height and starts hidden.
            pageWebView.addView(
                it,
                LayoutParams.MATCH_PARENT,
                Int.MAX_VALUE
            )
        }

        // Container for the text area confirm bar, hidden until showConfirmBar is called.
        val confirmBarContainer =
            FrameLayout(activity).also {
                it.visibility = GONE
                content.addView(
                    it,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            }
        textAreaConfirmBarManager = ConfirmBarManager(
            this,
            confirmBarContainer
        )

        val keyboardAccessory = KeyboardAccessoryLayout(activity).also {
            it.visibility = View.GONE
            content.addView(
                it,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        keyboardAccessoryManager = KeyboardAccessoryManager(
            this,
            keyboardAccessory
        )

        // Two cover layers: scrollViews in the web view moves with content, fixedCoversLayout on
        // PageCore stays fixed.
        val scrollViews = CoverLayout(activity).also {
            it.visibility = View.GONE
            scrollCoversLayout = it
            pageWebView.addView(it)
        }
        fixedCoversLayout = CoverLayout(activity).also {
            it.visibility = View.GONE
            addView(
                it,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }

        // Five native layers passed to CoversManager along with the two cover layouts.
        val topWebViews = arrayListOf<FrameLayout>(
            cameraLayout,
            nativeViewsContainer,
            videoPlayerContainer,
            keyboardAccessory,
            mapLayout
        )
        coversManager = CoversManager(
            this,
            scrollViews,
            fixedCoversLayout,
            topWebViews
        )

        // The embedded HTML layout is given the page web view and the API handler, and starts
        // hidden until insertHTMLWebView loads something.
        htmlWebLayout = HtmlWebLayout(
            context,
            appConfig,
            webApisManager,
            pageWebView,
            htmlWebLayoutCallback
        )
        htmlWebLayout.visibility = GONE
        content.addView(
            htmlWebLayout,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        errorView = ErrorPageView(activity).also {
            it.visibility = View.GONE
            it.setCallback(object : ErrorPageView.Callback {
                // Retry repeats the package fetch, whose success path clears the error view.
                override fun onRetry() {
                    getPackages()
                }
            })
            content.addView(
                it,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }

        // Added last directly to PageCore, so toasts draw above the refresh layout and the fixed
        // covers.
        toastView = ToastView(context)
        addView(
            toastView,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        finRefreshLayout.setHeader(PullRefreshHeader(context))
        finRefreshLayout.setContent(content)

        // Starts loading packages for the raw path; getPackages later asks for the same page with
        // an .html suffix.
        getAppDataSource().getPackageLoader().loadPackages(path)
    }

    fun setLoadNetUrl(loadNetUrl: Boolean) {
    }

    /**
     * Sends an event to the page script: the event name is put in single quotes and params is
     * pasted in raw, so it must be JSON text or null.
     */
    fun publishToWebView(event: String?, params: String?) {
        pageWebView.loadJavaScript(
            String.format(
                "javascript:FinChatJSBridge.subscribeHandler('%s',%s)",
                event,
                params
            )
        )
    }

    /**
     * Id taken from the owning page container, as opposed to getPageCoreId, which reads the web
     * view's own id.
     */
    fun getPageId(): Int {
        return page.getWebViewId()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setHoldKeyboard(holdKeyboard: Boolean?) {
        pageWebView.setHoldKeyboard(holdKeyboard)
    }

    /**
     * Registers a listener at most once; listeners are called with openType on resume and
     * closeType on hide.
     */
    fun setOnPageDisplayListener(listener: PageCloseListener) {
        if (pageDisplayListeners == null) {
            pageDisplayListeners = ArrayList()
        }
        if (pageDisplayListeners?.contains(listener).isNotTrue()) {
            pageDisplayListeners?.add(listener)
        }
    }

    /**
     * Lets the caller mark the launch route as already sent, which blocks both the immediate and
     * the parked appLaunch dispatch.
     */
    fun setAppLaunched(appLaunched: Boolean) {
        this.appLaunched = appLaunched
    }

    fun isPreload(): Boolean {
        return preload
    }

    fun setPreload(preload: Boolean) {
        this.preload = preload
    }

    /**
     * Returns true only when a page container was open and a close request was just sent.
     */
    fun closePageContainerIfShown(): Boolean {
        return if (pageContainerShown) {
            notifyClosePageContainer()
            true
        } else {
            false
        }
    }

    /**
     * Back is consumed only to close an open page container; false lets the caller handle it.
     */
    fun onBackPressed(): Boolean {
        return closePageContainerIfShown()
    }

    fun closePageContainer() {
        notifyClosePageContainer()
    }

    /**
     * Builds and sends the route event directly for launch pages, bypassing the DOM check, then
     * tells the container which path got its launch route. Other open types do nothing here.
     */
    fun dispatchLaunchRoute() {
        if (openType == "appLaunch" || openType == "reLaunch") {
            handleDomContentLoaded()
            getFinAppletContainer().onLaunchRouteDispatched(path)
        }
    }

    fun pauseVideoPlayers() {
        videoPlayerContainer.pauseAll()
    }

    fun resumeVideoPlayers() {
        videoPlayerContainer.resumeAll()
    }

    fun getPageCoreId(): Int = pageWebView.viewId

    fun getHtmlWebViewUrl(): String? =
        when (isHtmlWebLayoutVisible()) {
            true -> htmlWebLayout.getUrl()
            else -> null
        }

    fun getHtmlWebViewUserAgent(): String? =
        when (isHtmlWebLayoutVisible()) {
            true -> htmlWebLayout.getUserAgent()
            else -> null
        }

    fun getTextAreaConfirmBar(): ConfirmBarView =
        textAreaConfirmBarManager.getConfirmBarView()

    fun getSelectedTextRange(): Pair<Int, Int>? =
        textEditorManager.getSelectionRange()

    /**
     * Resize handling runs before resumed is set, so the first resume never sends a resize. The
     * WebRTC layer and SoftKeyboardHelper come back, and listeners receive openType, or an empty
     * string when it is null.
     */
    fun onPageResume() {
        handleWindowResize()
        resumed = true
        webRTCLayout.visibility = VISIBLE
        if (getAppDataSource().getFinAppInfo().appType == "remoteDebug") {
            RemoteDebugManager.onWebViewAttached(pageWebView.viewId.toString())
        }
        showSystemUi()
        textEditorManager.onResume()
        pageDisplayListeners?.forEach {
            it.onPageCloseType(openType ?: "")
        }
    }

    /**
     * Mirror of onPageResume: hides the WebRTC layer and pauses the input and keyboard helpers.
     * Listeners receive closeType, or an empty string when it is null.
     */
    fun onPageHide() {
        webRTCLayout.visibility = GONE
        hideSystemUi()
        textEditorManager.onPause()
        pageDisplayListeners?.forEach {
            it.onPageCloseType(closeType ?: "")
        }
    }

    /**
     * Destroys the page web view, then tells the embedded HTML page "pageonunload" before
     * destroying its web view. It also releases the toast, stops the scroll sync and shuts down
     * the keyboard accessory and text editor.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pageWebView.tag = null
        pageWebView.destroy()
        val htmlWebView = htmlWebLayout.getWebView()
        subscribeHtmlWebEvent("pageonunload", "{}")
        htmlWebView.tag = null
        htmlWebView.destroy()
        toastView.release()
        cancelScrollSync()
        keyboardAccessoryManager.onDestroy()
        textEditorManager.onDestroy()
    }

    /**
     * Once the page is loaded and resumed, size changes on the current, focused page are merged
     * into one notification 100 ms later. Before that, the new size only becomes the baseline
     * handleWindowResize compares against.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (pageWebView.isDomContentLoaded() && resumed) {
            if (getFinAppletContainer().getCurrentPageContainer()?.getCurrentPageCore() != this@PageCore) {
                return
            }
            if (!hasWindowFocus()) return
            if (!resizing) {
                resizing = true
                postDelayed(onResizeRunnable, 100L)
            }
        } else {
            lastSizeForOnResize[0] = width
            lastSizeForOnResize[1] = height
        }
    }

    /**
     * Regaining focus sends a size change that onSizeChanged ignored while the window lacked
     * focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            handleWindowResize()
        }
    }

    /**
     * Becoming visible is the trigger for injecting page HTML into a packaged page that got its
     * packages while hidden.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            injectPageHtml()
        }
    }

    fun isPageContainerShown(): Boolean {
        return pageContainerShown
    }

    fun setTextEditorParams(params: String) {
        textEditorManager.updateInputParams(params)
    }

    fun clearTextEditor() {
        textEditorManager.hideTextArea()
    }

    /**
     * Same call as publishToWebView, but aimed at the embedded HTML web view's bridge.
     */
    fun subscribeHtmlWebEvent(event: String, params: String) {
        htmlWebLayout.getWebView()
            .loadJavaScript(
                String.format(
                    "javascript:FinChatJSBridge.subscribeHandler('%s',%s)",
                    event,
                    params
                )
            )
    }

    /**
     * Sends the page HTML into the page's head for packaged apps, once the web view is ready. The
     * HTML is wrapped with JSONObject, which escapes quotes and line breaks so it arrives as the
     * "content" string. If the file is missing, nothing is marked, so a later call tries again.
     */
    fun injectPageHtml() {
        if (!isPackagedApp()) {
            FinAppTrace.d(TAG, "injectPageHtml $path false")
            return
        }
        if (pageHtmlInjected) {
            FinAppTrace.d(
                TAG,
                "injectPageHtml $path isPageHtmlInjected=$pageHtmlInjected"
            )
            return
        }
        if (!pageWebView.isViewReady()) {
            FinAppTrace.d(
                TAG,
                "injectPageHtml $path isViewReady=${pageWebView.isViewReady()}"
            )
            return
        }

        val sourceDir = getSourceDir()
        val pagePath = ensureHtmlSuffix(path)
        val pageHtmlFile = File(sourceDir, pagePath)
        if (pageHtmlFile.exists()) {
            val pageHtmlContent = pageHtmlFile.readText()
            val scriptEvent = "javascript:window.injectHtml(" +
                    "document.head, ${JSONObject().put("content", pageHtmlContent)})"

            FinAppTrace.d(TAG, "injectPageHtml $pagePath $scriptEvent")

            pageWebView.loadJavaScript(scriptEvent)
            pageHtmlInjected = true
        }
    }

    /**
     * Turns refresh off directly; a later scroll change sets the state again from the config value
     * read in initViews.
     */
    fun disablePullDownRefresh() {
        finRefreshLayout.isEnabled = false
    }

    fun getCurrentInputId(): Long {
        return textEditorManager.inputId
    }

    fun getKeyboardAccessoryItem(inputId: Long): KeyboardAccessoryView? {
        return keyboardAccessoryManager.findKeyboardAccessory(inputId)
    }

    /**
     * A keyboard accessory registered for the input takes priority and hides the confirm bar.
     * Without one, the confirm bar is shown at the keyboard height only for a text area and hidden
     * for a plain input.
     */
    fun updateKeyboardConfirmBar(inputId: Long, keyboardHeight: Int, isTextArea: Boolean) {
        if (keyboardAccessoryManager.showKeyboardAccessory(inputId, keyboardHeight)) {
            textAreaConfirmBarManager.hideConfirmBar()
        } else {
            if (isTextArea) {
                textAreaConfirmBarManager.showConfirmBar(keyboardHeight)
            } else {
                textAreaConfirmBarManager.hideConfirmBar()
            }
        }
    }

    companion object {
        private const val TAG = "PageCore"
    }
}

/*
 * Drives one applet inside its host screen, from creating the API handlers and app service through
 * loading, routing by applet type and forwarding lifecycle and runtime events. The screen's
 * lifecycle reaches the loader through a lifecycle observer, and onCreate runs lazily from
 * onPageReadyState or resumeIfReady once the page side reports in. Whether the app service has
 * been assigned is the gate for most forwarding: until onCreate runs, events passed through
 * runWhenServiceReady are dropped. Load progress, state changes and performance traces all pass
 * through onLaunchEvent. onServiceStart, onServiceReady and notifyServiceReady share the reset
 * flag and a pending payload, so the order of these calls matters.
 */
package com.syvonix.lib.applet.main.loader

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiHandler
import com.syvonix.lib.applet.api.ApisManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.engine.AppService
import com.syvonix.lib.applet.file.orDefault
import com.syvonix.lib.applet.file.parseQuery
import com.syvonix.lib.applet.file.replaceApplet
import com.syvonix.lib.applet.interfaces.ICallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.syvonix.lib.applet.main.PageManager
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.AppletUpdateManager
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.main.ServiceLoader
import com.syvonix.lib.applet.main.event.FinAppletEventManager
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.main.isDebugApp
import com.syvonix.lib.applet.main.isPreviewApp
import com.syvonix.lib.applet.main.state.StateManager
import com.syvonix.lib.applet.main.state.StateManagerImpl
import com.syvonix.lib.applet.main.state.loading.LoadingState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.getEventRecorder
import com.syvonix.lib.applet.modules.common.getGSon
import retrofit2.Call as ApiCall
import retrofit2.Response as ApiCallResponse
import retrofit2.Callback as ApiCallback
import com.syvonix.lib.applet.remotedebug.RemoteDebugManager
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.PrivacySetting
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.store.api.getEncryptedStoreApi
import com.syvonix.lib.applet.store.api.getStoreApi
import com.syvonix.lib.applet.appinfo.AppSyncer
import com.syvonix.lib.applet.appinfo.AppletDownloader
import com.syvonix.lib.applet.utils.StorageUtil
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Serves as the AppletEventBus for the API handlers and app service it creates, which get this
 * loader as their bus in onCreate.
 */
internal class FinAppletLoader(
    private val activity: FinAppHomeActivity
) : AppletEventBus {

    /**
     * Assigned only in onCreate, together with webApisManager and appService. Reading any of them
     * earlier throws UninitializedPropertyAccessException, so access goes through
     * runWhenServiceReady.
     */
    private lateinit var apisManager: ApisManager
    private lateinit var webApisManager: ApiHandler
    /**
     * Being initialized or not is the readiness test used by isAppServiceReady, so assigning it
     * earlier or later changes which forwarded events are dropped.
     */
    private lateinit var appService: AppService

    // Service-ready payload kept until the app service can receive it
    private var pendingServiceReadyParams: String? = null
    // Set when the state manager was already loaded in onServiceStart
    private var forceServiceReload: Boolean = false
    /**
     * Created once and kept, so onDestroy can remove the same instance that was added.
     */
    private var lifecycleObserver: LifecycleObserver? = null
    /**
     * Makes fetchPrivacySetting issue at most one request for the life of this loader.
     */
    private var privacyRequested = false

    /**
     * Adapts the callback interface to onLaunchEvent. Path and time are left to onLaunchEvent's
     * defaults.
     */
    val finAppletEventCallback: AppletEventCallback by lazy {
        object : AppletEventCallback {
            override fun onEvent(eventName: String, prepareFrameworkUpdate: Boolean, detail: Map<String, Any?>?) {
                this@FinAppletLoader.onLaunchEvent(
                    eventName,
                    prepareFrameworkUpdate = prepareFrameworkUpdate,
                    detail = detail
                )
            }
        }
    }

    /**
     * Built on first use and holds the event callback above, so load progress reported by the
     * entry reaches onLaunchEvent.
     */
    val finAppletLoadEntry: IFinAppletLoadEntry by lazy { FinAppletLoadEntry(activity, finAppletEventCallback) }

    val finAppletEventManager: FinAppletEventManager by lazy {
        FinAppletEventManager()
    }

    override val finAppletStateManager: StateManager by lazy {
        StateManagerImpl(activity)
    }

    /**
     * Read once when the loader is constructed, unlike the getters below, so the screen's
     * container must already exist at that point.
     */
    private val appletSession: AppDataSource = activity.finAppletContainer.appDataSource

    /**
     * Drives the update and service dialogs. Every call site in this class reaches it through
     * runOnUiThread.
     */
    val appletUpdateManager: AppletUpdateManager by lazy {
        AppletUpdateManager(activity)
    }

    /**
     * Built from the container's app and store configs as they are on first use.
     */
    override val finAppDownloader: AppletDownloader by lazy {
        AppletDownloader(activity.application, finAppConfig, finStoreConfig)
    }

    /**
     * Read from the container on every access. The !! throws NullPointerException if the container
     * has no page manager yet.
     */
    private val pageManager: PageManager
        get() = finAppletContainer.pageManager!!

    /**
     * Same rule as pageManager: it fails if the container has not set a service loader.
     */
    private val serviceLoader: ServiceLoader
        get() = finAppletContainer.serviceLoader!!

    private val appConfig: AppConfig
        get() = finAppletContainer.appConfig

    /**
     * Every getter below goes through this one, so they all see the current container values
     * rather than a snapshot.
     */
    private val finAppletContainer: FinAppletContainer
        get() = activity.finAppletContainer

    private val finAppInfo: FinAppInfo
        get() = finAppletContainer.finAppInfo

    private val finAppConfig: FinAppConfig
        get() = finAppletContainer.finAppConfig

    private val finStoreConfig: FinStoreConfig
        get() = finAppletContainer.storeConfig

    private val storeName: String
        get() = finAppletContainer.storeName

    private val frameworkVersion: String
        get() = finAppletContainer.frameworkVersion

    /**
     * Reuses one observer instance across calls, so a call from onCreate after attach hands the
     * registry the same object instead of a second one.
     */
    private fun registerLifecycleObserver() {
        if (lifecycleObserver == null) {
            lifecycleObserver = LifecycleObserverImpl()
        }
        // Adding makes the registry replay events up to the current state. LifecycleObserverImpl
        // skips those replayed steps.
        activity.lifecycleRegistry.addObserver(lifecycleObserver!!)
    }

    /** The loader follows its screen's lifecycle from the launch on. */
    fun attach(activity: FinAppHomeActivity) = registerLifecycleObserver()

    /**
     * Requests the store's privacy setting only for applets that are neither debug nor preview,
     * whose privacySettingType is 2, and only once per loader.
     */
    private fun fetchPrivacySetting() {
        if (!isDebugApp(finAppInfo) &&
            !isPreviewApp(finAppInfo) &&
            finAppInfo.privacySettingType == 2 &&
            !privacyRequested
        ) {
            // The call runs asynchronously. Only a body with non-null data is saved to the privacy
            // setting store, and failures are only logged.
            getStoreApi()
                .getAppletPrivacy(
                    getGSon().toJson(finAppInfo.finStoreConfig),
                    finAppInfo.appId
                )
                .enqueue(object : ApiCallback<ApiResponse<PrivacySetting>> {
                    override fun onFailure(call: ApiCall<ApiResponse<PrivacySetting>>, throwable: Throwable) {
                        FinAppTrace.d("RestUtil", "request onFailure:${throwable.localizedMessage}")
                        Log.e("FinAppletLoader", "getAppletPrivacySetting fail", throwable)
                    }

                    override fun onResponse(
                        call: ApiCall<ApiResponse<PrivacySetting>>,
                        response: ApiCallResponse<ApiResponse<PrivacySetting>>
                    ) {
                        if (response.isSuccessful) {
                            (response.body() as ApiResponse<PrivacySetting>).data?.let {
                                EventDatabase.getInstance(activity.application).privacySettingStore.save(it)
                            }
                            Log.d("FinAppletLoader", "getAppletPrivacySetting success")
                        } else {
                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                            // The error body can be read only once, so it is kept in a local and
                            // used both for parsing and as the fallback message.
                            val errorBody = response.errorBody()?.string()
                            val errorMsg = getResponseError(errorBody)?.error
                            // Prefers the parsed error text and falls back to the raw body when
                            // parsing gives nothing.
                            if (errorMsg.isNullOrBlank()) {
                                Log.e("FinAppletLoader", "getAppletPrivacySetting fail", Throwable(errorBody))
                            } else {
                                Log.e("FinAppletLoader", "getAppletPrivacySetting fail", Throwable(errorMsg))
                            }
                        }
                    }
                })
            // Set right after enqueueing, whatever the outcome, so a failed request is not retried
            // by later onFrameworkReady calls.
            privacyRequested = true
        }
    }

    /**
     * Builds the payload for the foreground event. It comes from the current page when there is
     * one, otherwise from the launch parameters.
     */
    private fun buildPageParams(): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        val topPage = finAppletContainer.currentPage

        if (topPage != null) {
            // Query and extension are stripped, e.g. "pages/index.html?id=3" gives "pages/index".
            params["path"] = topPage.pagePath?.substringBefore("?")?.removeSuffix(".html")
            // Only pages whose path has a "?" get a query map, with each key and value passed
            // through Uri.decode. For the example above that gives {"id": "3"}, and without "?"
            // the value is null.
            params["query"] =
                if (topPage.pagePath?.contains("?") == true) 
                    topPage.pagePath.substringAfter("?").parseQuery().map { Uri.decode(it.key) to Uri.decode(it.value) }.toMap()
                 else null

            // The apply block runs only when referrerInfo is non-null, so the key is absent rather
            // than null otherwise.
            finAppInfo.startParams?.referrerInfo?.apply {
                params["referrerInfo"] = finAppInfo.startParams?.referrerInfo
            }
            if (finAppletContainer.isRelaunch()) {
                params["relaunch"] = true
            }
        } else if (finAppInfo.startParams != null) {
            finAppInfo.startParams?.apply {
                params["path"] = this.pageURL
                params["query"] = this.launchParams?.let { it.parseQuery() }
                params["referrerInfo"] = this.referrerInfo
            }
        }
        return params
    }

    private fun eventDatabase(): EventDatabase {
        return EventDatabase.getInstance(activity.application)
    }

    /**
     * The order is fixed by the constructors: ApiHandler and AppService both take apisManager, so
     * it must be created and started first. appService is assigned before anything else checks
     * readiness.
     */
    private fun onCreate() {
        FinAppTrace.d("FinAppletLoader", "onCreate")
        // The container is set up and prepared before any manager is built from its appConfig.
        finAppletContainer.setupApplet(finAppInfo.appId, storeName, frameworkVersion, finAppConfig)
        finAppletContainer.prepare()

        apisManager = ApisManager(activity, this, appConfig)
        apisManager.start()

        webApisManager = ApiHandler(activity, this, appConfig, apisManager)
        webApisManager.start()

        appService = AppService(activity, this, apisManager)
        registerLifecycleObserver()
        appletSession.init(activity.application)
        // The sync finishes asynchronously through the callback. Attaching the managers to the
        // container does not wait for it.
        syncApplet()
        finAppletContainer.attach(webApisManager, apisManager, appService)
    }

    private fun isAppServiceReady(): Boolean {
        return this::appService.isInitialized
    }

    /**
     * Tells the app service the applet was hung in the background, addressed to the current page
     * id.
     */
    private fun onAppEnterBackgroundEvent() {
        runWhenServiceReady(action = {
            appService.publishEvent("onAppEnterBackground", "{\"mode\":\"hang\"}", pageManager.getPageId())
        })
    }

    private fun unregisterLifecycleObserver() {
        lifecycleObserver?.let {
            activity.lifecycleRegistry.removeObserver(it)
        }
    }

    /**
     * The state manager owns the reset of the service; false is passed as its only argument.
     */
    private fun resetAppService() {
        finAppletStateManager.enterPreloadState(false)
    }

    /**
     * Syncs the applet package. Success moves to the load state only if the framework files are
     * ready on storage; otherwise it becomes an error state with the framework load message.
     */
    private fun syncApplet() {
        FinAppTrace.d("FinAppletLoader", "sync app")
        AppSyncer().sync(activity, finAppInfo, object : FinSimpleCallback<Any>() {

            override fun onSuccess(data: Any?) {
                // The success callback can arrive off the main thread, so state changes are posted
                // to the UI thread.
                activity.runOnUiThread {
                    if (StorageUtil.isFrameworkReady(activity, storeName, frameworkVersion)) {
                        appletSession.getAppInfo().refresh()
                        finAppletStateManager.enterLoadState()
                        recordAppletUsage()
                    } else {
                        val errorMessage =
                            activity.getString(R.string.fin_applet_framework_load_failed)
                        finAppletStateManager.enterErrorState(Error(12000, "", errorMessage), false)
                    }
                }
            }

            // Only two progress codes are mapped, 103 to unzip start and 104 to unzip done, and
            // every other value is ignored. For 104 the data string is parsed as the package size.
            override fun onProgress(progress: Int, data: String?) {
                when (progress) {
                    103 -> {
                        onLaunchEvent("unzip_applet_start", prepareFrameworkUpdate = true)
                    }
                    104 -> {
                        onLaunchEvent(
                            "unzip_applet_done",
                            prepareFrameworkUpdate = true,
                            detail = mapOf("packageSize" to data?.toLong())
                        )
                    }
                }
            }

            // Whatever errorCode and errorMessage are reported, the error state shows the
            // localized unzip message, with the applet wording from the config put in.
            override fun onError(errorCode: Int, errorMessage: String?) {
                val errorMsg = activity.getString(R.string.fin_applet_unzip_failed)
                val msg = errorMsg.replaceApplet(finAppConfig.appletText)
                finAppletStateManager.enterErrorState(Error(12000, "", msg), false)
            }
        })
    }

    /**
     * The event is sent only if the service exists. The launch time is still recorded on the first
     * foreground, since 0 means it was never set.
     */
    private fun onAppEnterForegroundEvent(params: String) {
        runWhenServiceReady(action = {
            appService.publishEvent("onAppEnterForeground", params, pageManager.getPageId())
        })

        if (appletSession.getLaunchTime() == 0L) {
            appletSession.setLaunchTime(System.currentTimeMillis())
        }
    }

    /**
     * Counts a use of a release applet that is already stored locally. It increments numberUsed,
     * stamps timeLastUsed, saves the record and logs the use for the configured user. Other app
     * types, blank ids and unknown applets are skipped.
     */
    fun recordAppletUsage() {
        if (finAppInfo.appType != "release") {
            return
        }
        val appId = finAppInfo.appId
        if (appId.isNullOrBlank()) {
            return
        }
        val appletDao = eventDatabase().appletStore
        val application = eventDatabase().appletStore.load(appId)
        application?.let {
            it.numberUsed = it.numberUsed + 1
            it.timeLastUsed = System.currentTimeMillis()
            appletDao.save(it)

            eventDatabase().usedAppletStore.recordUsage(it, finAppConfig.userId)
        }
    }

    /**
     * Returns true when the new applet can be shown in this container, false when the caller must
     * handle it otherwise. Preview and debug applets are always taken. Release replaces release
     * only if the downloader reports no update.
     */
    override fun openApplet(finAppInfo: FinAppInfo): Boolean {
        val setApplet = {
            finAppletContainer.setApplet(finAppInfo)
        }
        if (isPreviewApp(finAppInfo) || isDebugApp(finAppInfo)) {
            setApplet.invoke()
            return true
        }
        val appType = finAppInfo.appType
        // Both the incoming and the current applet must be release. Release over trial, for
        // example, returns false without touching the container.
        if (appType == "release" && appType == finAppletContainer.finAppInfo.appType) {
            if (finAppDownloader.isAppletUpdated(finAppInfo)) return false
            setApplet.invoke()
            finAppletLoadEntry.loadRelease(finAppInfo)
            return true
        } else {
            return false
        }
    }

    /**
     * Preview and debug are checked before appType, so they win over any type value. An unlisted
     * appType still triggers onLoadStart but starts no load.
     */
    override fun routeAppletByType(finAppInfo: FinAppInfo) {
        this.finAppletStateManager.state.onLoadStart()

        if (isPreviewApp(finAppInfo)) {
            finAppletLoadEntry.loadPreview(finAppInfo)
            return
        }

        if (isDebugApp(finAppInfo)) {
            finAppletLoadEntry.loadDebug(finAppInfo)
            return
        }

        when (finAppInfo.appType) {
            "remoteDebug", "temporary" ->
                finAppletLoadEntry.loadTemporary(finAppInfo)
            "review" ->
                finAppletLoadEntry.loadReview(finAppInfo)
            "development" ->
                finAppletLoadEntry.loadDevelopment(finAppInfo)
            "trial" ->
                finAppletLoadEntry.loadTrial(finAppInfo)
            "release" ->
                finAppletLoadEntry.loadRelease(finAppInfo)
        }
    }

    /**
     * Publishes {"isConnected": ..., "networkType": ...} as onNetworkStatusChange to the current
     * page. It is dropped before the service exists.
     */
    override fun onNetworkChanged(isConnected: Boolean, networkType: String) {
        runWhenServiceReady(action = {
            val jsonObject = JsonObject()
            jsonObject.addProperty("isConnected", isConnected)
            jsonObject.addProperty("networkType", networkType)
            appService.publishEvent("onNetworkStatusChange", jsonObject.toString(), pageManager.getPageId())
        })
    }

    /**
     * Reports the applet close with the current time in two positions and the stored launch time.
     * Missing string fields become empty strings.
     */
    override fun recordLaunchEvent() {
        val currentTimeMillis = System.currentTimeMillis()
        getEventRecorder().onAppletClose(
            finAppInfo.appId ?: "",
            finAppInfo.appVersion ?: "",
            finAppInfo.sequence,
            finAppInfo.isGrayVersion,
            finAppInfo.frameworkVersion ?: "",
            finAppInfo.groupId ?: "",
            finStoreConfig.apiServer,
            currentTimeMillis,
            appletSession.getLaunchTime(),
            currentTimeMillis,
            finAppletContainer.currentPage?.pagePath ?: ""
        )
    }

    override fun getAppService(): AppService {
        return appService
    }

    /**
     * A failure with an initial package available keeps the applet running and only updates the
     * dialog. Without one, the screen enters error state, with a localized default when the
     * message is blank.
     */
    override fun onServiceDownloadFailed(
        asInitialPackage: Boolean,
        title: String,
        message: String
    ) {
        if (!asInitialPackage) {
            val msg =
                message.ifBlank { activity.getString(R.string.fin_applet_service_exception_download_failed) }
            finAppletStateManager.enterErrorState(
                Error(
                    11004,
                    title,
                    msg
                ), false
            )
        }
        activity.runOnUiThread {
            appletUpdateManager.setServiceDialogState(asInitialPackage, false)
        }
    }

    /**
     * Unlike a service download failure, this always enters the error state. asInitialPackage is
     * passed through to the state manager.
     */
    override fun onAppletInfoFailure(
        asInitialPackage: Boolean,
        title: String,
        message: String
    ) {
        FinAppTrace.d(
            "FinAppletLoader",
            "onGetAppletInfoFailure title=$title message=$message hasDownloadedApplet=$asInitialPackage"
        )
        finAppletStateManager.enterErrorState(
            Error(
                15015,
                title,
                message
            ), asInitialPackage
        )
        activity.runOnUiThread {
            appletUpdateManager.setDialogState(asInitialPackage, false)
        }
    }

    /**
     * Ready means only that onCreate has assigned appService, not that the service has finished
     * loading. When not ready, the optional fail callback runs instead of the action.
     */
    override fun runWhenServiceReady(action: (AppletEventBus) -> Unit, fail: (() -> Unit)?) {
        if (isAppServiceReady()) {
            action(this)
        } else {
            fail?.invoke()
        }
    }

    /**
     * Records every launch event, per package when a path is given, then opens or closes a
     * performance trace for known names. Each start has a matching done with the same category and
     * name.
     */
    override fun onLaunchEvent(
        eventName: String,
        path: String?,
        time: Long,
        prepareFrameworkUpdate: Boolean,
        detail: Map<String, Any?>?
    ) {
        if (path == null) {
            finAppletEventManager.recordEvent(finAppInfo.appId, eventName, time)
        } else {
            finAppletEventManager.recordPackageEvent(finAppInfo.appId, path, eventName, time)
        }

        val perfManager = appletSession.getPerformanceManager()
        // Only the done events pass this size on to their trace. Start events and unknown names
        // ignore it.
        val packageSize = (detail?.get("packageSize") as Long?)

        when (eventName) {
            "unzip_applet_start", "unzip_sub_package_start" -> {
                // Applet and sub-package events share one trace name and are told apart by the
                // package path. Framework and navigation events carry no path.
                perfManager.traceEventStart(
                    Performance(
                        "loadPackage",
                        "",
                        path,
                        time,
                        packageName = path
                    )
                )
            }
            "unzip_sub_package_done", "unzip_applet_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "loadPackage",
                        "",
                        path,
                        time,
                        packageName = path,
                        packageSize = packageSize
                    )
                )
            }
            "success" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "navigation",
                        "appLaunch",
                        timestamp = time
                    )
                )
            }
            "unzip_framework_start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "loadPackage",
                        "unzipFramework",
                        timestamp = time
                    )
                )
            }
            "download_applet_start", "download_sub_package_start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "loadPackage",
                        "downloadPackage",
                        path,
                        time,
                        packageName = path
                    )
                )
            }
            "download_framework_start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "loadPackage",
                        "downloadFramework",
                        timestamp = time
                    )
                )
            }
            "download_framework_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "loadPackage",
                        "downloadFramework",
                        timestamp = time,
                        packageSize = packageSize
                    )
                )
            }
            "download_applet_done", "download_sub_package_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "loadPackage",
                        "downloadPackage",
                        path,
                        time,
                        packageName = path,
                        packageSize = packageSize
                    )
                )
            }
            "get_framework_info_start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "navigation",
                        "frameworkInfo",
                        timestamp = time
                    )
                )
            }
            "get_framework_info_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "navigation",
                        "frameworkInfo",
                        timestamp = time
                    )
                )
            }
            "get_applet_info_start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "navigation",
                        "appInfo",
                        timestamp = time
                    )
                )
            }
            "get_applet_info_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "navigation",
                        "appInfo",
                        timestamp = time
                    )
                )
            }
            "launch_applet_start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "inner",
                        "processLaunch",
                        timestamp = time
                    )
                )
            }
            "launch_applet_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "inner",
                        "processLaunch",
                        timestamp = time
                    )
                )
            }
            "unzip_framework_done" -> {
                perfManager.traceEventEnd(
                    Performance(
                        "loadPackage",
                        "unzipFramework",
                        timestamp = time,
                        packageSize = packageSize
                    )
                )
            }
            "start" -> {
                perfManager.traceEventStart(
                    Performance(
                        "navigation",
                        "appLaunch",
                        timestamp = time
                    )
                )
            }
        }

        // Only events flagged for a framework update reach the state manager. The others only feed
        // the records and traces above.
        if (prepareFrameworkUpdate) {
            finAppletStateManager.onStateEvent(eventName)
        }
    }

    /**
     * Fetches the privacy setting on each call, though the request flag keeps it to one network
     * call. The dialog state is then set on the UI thread.
     */
    override fun onFrameworkReady(asInitialPackage: Boolean, appChanged: Boolean) {
        fetchPrivacySetting()
        activity.runOnUiThread {
            appletUpdateManager.setDialogState(asInitialPackage, appChanged)
        }
    }

    override fun notifyPageSubscribeHandler(event: String?, jsonStr: String?, pageIds: IntArray?) {
        FinAppTrace.d(
            "FinAppletLoader",
            String.format(
                "notifyPageSubscribeHandler(%s, %s, %s)",
                pageIds?.contentToString(),
                event,
                jsonStr
            )
        )
        pageManager.notifyPageSubscribe(event, jsonStr, pageIds)
    }

    /**
     * Calls appService directly, without the readiness check, so it must not be reached before
     * onCreate.
     */
    override fun notifyServiceLoadPackageJs(
        packages: List<Package>,
        valueCallback: ValueCallback<String>
    ) {
        appService.loadPackageJs(packages, valueCallback)
    }

    /**
     * Publishes the event to the app service, then looks at two event names: a page DOM-ready
     * notice marks that page ready in the container, and DOMContentLoaded may mark the cold start.
     */
    override fun notifyServiceSubscribeHandler(event: String?, jsonStr: String?, webViewId: Int) {
        runWhenServiceReady(action = {
            FinAppTrace.d(
                "FinAppletLoader",
                String.format(
                    "notifyServiceSubscribeHandler('%s', %s, %s)",
                    event,
                    jsonStr,
                    webViewId
                )
            )
            appService.publishEvent(event, jsonStr, webViewId)
            when (event) {
                "custom_event_PAGE_EVENT" -> {
                    // Only a payload with a data object whose eventName is "__DOMReady" calls
                    // onPageReady, using the path of the page behind webViewId.
                    if (!jsonStr.isNullOrBlank()) {
                        JSONObject(jsonStr).optJSONObject("data")?.let {
                            val data = it as JSONObject
                            if ("__DOMReady" == data.optString("eventName")) {
                                pageManager.getPageCore(webViewId)?.let { pageCore ->
                                    finAppletContainer.onPageReady(pageCore.path)
                                }
                            }
                        }
                    }
                }
                "DOMContentLoaded" -> {
                    FinAppTrace.d("FinAppletLoader", "DOMContentLoaded")
                    // Runs only until the session is ready. The expected start path is the launch
                    // pageURL, or appConfig.rootPath when it is missing or blank, with one leading
                    // slash dropped.
                    if (!appletSession.isReady()) {
                        pageManager.getPageContainer(webViewId)?.let {
                            val startParams = appletSession.getStartParams()
                            var path: String = if (startParams == null) {
                                appConfig.rootPath
                            } else {
                                val pageURL = startParams.pageURL
                                if (pageURL.isNullOrBlank()) appConfig.rootPath else pageURL
                            }
                            if (path.startsWith("/")) {
                                path = path.substring(1)
                            }
                            val pagePath = it.pagePath
                            // Matches by substring. For example "/pages/home" becomes
                            // "pages/home", which a container path "pages/home.html?x=1" contains,
                            // so the cold_start page state is entered.
                            if (pagePath != null && pagePath.contains(path)) {
                                finAppletStateManager.enterPageState("cold_start", pagePath)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun notifyWebSubscribeHandler(event: String?, jsonStr: String?, viewIds: IntArray?) {
        FinAppTrace.d(
            "FinAppletLoader",
            String.format(
                "notifyWebSubscribeHandler(%s, %s, %s)",
                viewIds?.contentToString(),
                event,
                jsonStr
            )
        )
        pageManager.notifyWebSubscribe(event, jsonStr, viewIds)
    }

    /**
     * All three handlers get the result only once the service exists. The passed callback is not
     * used.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ICallback?
    ) {
        runWhenServiceReady(action = {
            apisManager.onActivityResult(requestCode, resultCode, data)
            webApisManager.onActivityResult(requestCode, resultCode, data)
            pageManager.onActivityResult(requestCode, resultCode, data)
        })
    }

    override fun onApplyUpdate() {
        finAppletContainer.applyUpdate()
    }

    /**
     * The remote debug session is released first. The observer is removed before the managers, and
     * the managers are released only if onCreate ran. The state is always told about the destroy.
     */
    override fun onDestroy() {
        if (finAppInfo.appType == "remoteDebug") {
            RemoteDebugManager.release()
        }
        unregisterLifecycleObserver()
        runWhenServiceReady(action = {
            apisManager.release()
            webApisManager.release()
            pageManager.release()
        })
        finAppletStateManager.state.onContainerDestroy()
    }

    /**
     * A missing package means the page was not found and shows that message. Otherwise the given
     * error text is used, with a localized default.
     */
    override fun onGetPackageFailed(
        appId: String?,
        packageInfo: Package?,
        errorCode: Int,
        errorMessage: String?
    ) {
        FinAppTrace.d("FinAppletLoader", "onGetPackageFailed " + appId + ", " + packageInfo)

        if (packageInfo == null) {
            val msg = activity.getString(R.string.fin_applet_page_not_found)
            finAppletStateManager.enterErrorState(Error(errorCode, "", msg), false)
        } else {
            val msg = activity.getString(R.string.fin_applet_get_package_failed)
            finAppletStateManager.enterErrorState(
                Error(errorCode, "", orDefault(errorMessage, msg)), false
            )
        }
    }

    override fun onLaunchCalled() {
        FinAppTrace.d("FinAppletLoader", "onLaunchCalled()")
        activity.runOnUiThread {
            appletUpdateManager.showNavigation()
        }
    }

    /**
     * The new intent reaches the API handlers only after onCreate. It is dropped before that.
     */
    override fun onNewIntent(intent: Intent) {
        runWhenServiceReady(action = {
            apisManager.onNewIntent(intent)
            webApisManager.onNewIntent(intent)
        })
    }

    override fun onPageEvent(event: String?, params: String?, callback: ICallback?) {
        finAppletContainer.sendPageEvent(event, params, false, callback)
    }

    /**
     * Handlers are paused only if they exist. The state is told about the pause either way.
     */
    override fun onPause() {
        runWhenServiceReady(action = {
            apisManager.onPause()
            webApisManager.onPause()
        })
        finAppletStateManager.state.onContainerPause()
    }

    /**
     * During loading no foreground event is sent and the handlers are not resumed. Only the state
     * hears about the resume.
     */
    override fun onResume() {
        if (finAppletStateManager.state !is LoadingState) {
            val params = buildPageParams()
            onAppEnterForegroundEvent(getGSon().toJson(params))
        }
        if (finAppletStateManager.state !is LoadingState) {
            runWhenServiceReady(action = {
                pageManager.getSwipeBackContainer()?.reset()
                apisManager.onResume()
                webApisManager.onResume()
            })
        }
        finAppletStateManager.state.onContainerResume()
    }

    override fun onServiceLoading() {
        FinAppTrace.d("FinAppletLoader", "onServiceLoading()")
        serviceLoader.onServiceLoading(appService)
    }

    /**
     * If onServiceStart already reset the service for an old framework, it is not reset again
     * here. Then any payload held by notifyServiceReady is delivered.
     */
    override fun onServiceReady() {
        FinAppTrace.d("FinAppletLoader", "onServiceReady()")
        if (!forceServiceReload) {
            resetAppService()
        }
        notifyServiceReady(pendingServiceReadyParams, true)
        pageManager.resetKeyboard()
    }

    /**
     * Starts remote debugging for remoteDebug applets. An old framework resets the service here
     * and sets the flag that stops onServiceReady from resetting again.
     */
    override fun onServiceStart() {
        FinAppTrace.d("FinAppletLoader", "onServiceStart()")
        if (finAppInfo.appType == "remoteDebug") {
            val debugInfo = finAppInfo.debugInfo
            RemoteDebugManager
                .startDebugging(activity, debugInfo.channelId, debugInfo.url)
        }
        val appInfo = appletSession.getAppInfo()
        if (!appInfo.isNewFramework()) {
            forceServiceReload = true
            resetAppService()
        }
    }

    override fun onStart() {
        finAppletStateManager.state.onContainerStart()
    }

    override fun onStop() {
        onAppEnterBackgroundEvent()
        finAppletStateManager.state.onContainerStop()
    }

    /**
     * The callback id goes where other publishes put the page id, and the value callback receives
     * the result. It is dropped before onCreate.
     */
    override fun invokeServiceCallback(
        event: String?,
        jsonStr: String?,
        callbackId: Int,
        callback: ValueCallback<String>?
    ) {
        runWhenServiceReady(action = {
            appService.publishEvent(event, jsonStr, callbackId, callback)
        })
    }

    /**
     * With force it flushes any held payload and ignores jsonStr. Without force it sends now if
     * the service is ready, or else holds the payload. Null becomes "{}", so a held null is later
     * sent as "{}" from onServiceReady. Events go to id 0.
     */
    override fun notifyServiceReady(jsonStr: String?, force: Boolean) {
        if (force) {
            pendingServiceReadyParams?.apply {
                notifyServiceSubscribeHandler("onServiceReadyDone", pendingServiceReadyParams, 0)
                pendingServiceReadyParams = null
            }
        } else if (appService.isReady()) {
            notifyServiceSubscribeHandler("onServiceReadyDone", if (jsonStr == null) "{}" else jsonStr, 0)
        } else {
            pendingServiceReadyParams = if (jsonStr == null) "{}" else jsonStr
        }
    }

    /**
     * Runs on the UI thread: it updates the service dialog, then on the first call runs onCreate.
     * It replays start and resume by hand because the new observer skips steps the screen had
     * already passed.
     */
    override fun onPageReadyState(ready: Boolean) {
        activity.runOnUiThread {
            appletUpdateManager.setServiceDialogState(ready, true)
            if (!isAppServiceReady()) {
                onCreate()
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    onStart()
                }
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    onResume()
                }
            }
        }
    }

    /**
     * Same lazy create-and-catch-up as onPageReadyState, without the dialog update. Once
     * appService exists, further calls do nothing.
     */
    override fun resumeIfReady() {
        activity.runOnUiThread {
            if (!isAppServiceReady()) {
                onCreate()
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    onStart()
                }
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    onResume()
                }
            }
        }
    }

    /**
     * Stores {"appId": ..., "extraData": parsed JSON} as the referrer. A null extraData is parsed
     * from an empty string. Without start params, new ones are made with only the referrer set.
     */
    override fun setReferrerExtraData(appId: String, extraData: String?) {
        val obj = JsonObject()
        obj.addProperty("appId", appId)
        obj.add("extraData", getGSon().fromJson(extraData ?: "", JsonObject::class.java))
        if (finAppInfo.startParams != null) {
            finAppInfo.startParams?.referrerInfo = obj
        } else {
            finAppInfo.startParams = FinAppInfo.StartParams(null, null, null, obj)
        }
    }


    /**
     * Hands the screen's lifecycle to the loader while it is registered. The steps the screen had
     * already taken, which the registry replays on registering, are skipped: the loader runs those
     * itself.
     */
    private inner class LifecycleObserverImpl : LifecycleEventObserver {
        /**
         * Captured when the observer is built, just before registering, so it marks how far the
         * replay will go. For a resumed screen, the replayed CREATE, START and RESUME all target
         * states up to RESUMED and are skipped.
         */
        private var replayedUpTo: Lifecycle.State? = activity.lifecycleRegistry.currentState

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val upTo = replayedUpTo
            val upward = event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_RESUME
            // Only upward events within the replayed range are skipped. Any other event, such as
            // the first ON_PAUSE, clears the marker, so later starts and resumes pass.
            if (upTo != null && upward && event.targetState <= upTo) {
                return
            }
            replayedUpTo = null
            // ON_CREATE is not forwarded: onCreate runs only through onPageReadyState or
            // resumeIfReady.
            when (event) {
                Lifecycle.Event.ON_START -> onStart()
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_STOP -> onStop()
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> {
                }
            }
        }
    }
}

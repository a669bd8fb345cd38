package com.syvonix.lib.applet.main.coldstart

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.crash.CrashHandler
import com.syvonix.lib.applet.file.getScreenOrientation
import com.syvonix.lib.applet.file.cookieJarMap
import com.syvonix.lib.applet.file.enableDisplayCutout
import com.syvonix.lib.applet.file.fullScreenOnBySystemUiFlags
import com.syvonix.lib.applet.file.setStatusBarTransparent
import com.syvonix.lib.applet.ipc.AppletLaunchInfo
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.appletloadinglayout.FinAppletDefaultLoadingPage
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.log_delegate.AxLoggerDelegate
import com.syvonix.lib.applet.modules.log_delegate.LogDelegate
import com.syvonix.lib.applet.sdk.event.helper.EventHelper
import com.syvonix.lib.applet.net.cookiejar.PersistentCookieJar
import com.syvonix.lib.applet.utils.NetworkStateListener
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ThemeUtils
import com.syvonix.xlog.XLogManager

//
// 1.冷启动 未启动->启动中
//
internal class ColdStartState(
    activity: FinAppHomeActivity
) : StartupBase(activity) {

    private fun setupWindow() {

        ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById<FrameLayout>(R.id.capsuleLayout)) { v, insets ->
            val paddingTop = if (container.navStyle == 2) {
                0
            } else {
                insets.systemWindowInsetTop
            }
            v.setPadding(v.paddingLeft, paddingTop, v.paddingRight, v.paddingBottom)
            // Insets are returned unconsumed, so other views still receive them.
            insets
        }

        activity.enableDisplayCutout()

        // 主题模式处理
        ThemeUtils.applyUiConfig(activity.delegate, finAppConfig.uiConfig)

        // 非浮窗模式下设置屏幕方向与状态栏
        if (!finAppConfig.isFloatModel) {
            // 设置屏幕方向，父应用传递方向
            activity.requestedOrientation = activity.intent.getIntExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

            val color =
                if (ThemeUtils.getThemeMode(activity) == "dark") {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            // Any other orientation leaves the status bar untouched.
            when (activity.getScreenOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> activity.setStatusBarTransparent(null, color)
                Configuration.ORIENTATION_LANDSCAPE -> activity.fullScreenOnBySystemUiFlags(null, color)
                else -> {
                }
            }
        }

        activity.configFloatWindow(root)

        // 初始化loadingpage
        setupListeners()
        setupLoadingLayout()

        container.setupContainer()

        // 设置UI模式
        container.setUiMode(activity.resources.configuration?.uiMode ?: Configuration.UI_MODE_NIGHT_NO)
    }

    private fun launchApplet() {

        val intent = activity.intent
        // Each parse step finishes the activity on failure. Returning stops the launch before
        // logging, layout or receivers are set up.
        if (!parseAppConfig(intent)) {
            return
        }
        if (!parseAppInfo(intent)) {
            return
        }

        container.setSingleTask(intent.getBooleanExtra("isSingleTask", false))
        container.setSingleProcess(intent.getBooleanExtra("isSingleProcess", false))

        val appId = finAppInfo.appId

        // The context and XLog are set up with the appId before the first trace, so the "open"
        // line goes to this applet's log.
        FinAppContext.prepare(appId, activity)
        XLogManager.getInstance().setup(
            activity,
            appId,
            finAppConfig.xLogDir
        )
        XLogManager.getInstance().setLogLevel(finAppConfig.logLevel)
        XLogManager.getInstance().setMaxAliveTime(finAppConfig.logMaxAliveSec)
        LogDelegate.setupFromConfig(finAppConfig)
        AxLoggerDelegate.setupFromConfig(finAppConfig)
        FinAppTrace.d("ColdStartState", String.format("Applet [%s] open", appId))
        CrashHandler.init()
        activity.finAppletContainer.finAppletLoader.attach(activity)
        reportLaunchTiming()
        // The layout must exist before setupWindow, which looks up capsuleLayout by id.
        activity.setContentView(R.layout.fin_applet_activity_app_home)
        setupWindow()
        super.onCreate()
        // An "error" extra means launch already failed. The error is dispatched instead of the
        // launch event, and no session check or receivers are set up.
        val error = getErrorExtra(intent)
        if (error == null) {
            checkSessionId(intent)
            (cookieJarMap[appId] as PersistentCookieJar?)?.onAppStart(appId)
            // 注册网络变化监听
            registerReceivers()

            EventHelper.register(activity)

            // 分发小程序启动事件
            eventQueueManager.routeAppletByType(finAppInfo)
        } else {
            eventQueueManager.finAppletStateManager.enterErrorState(error, false)
        }

        // 冷启动回调通知
        notifyAppCreate()
    }

    private fun notifyAppCreate() {
        val appId = finAppInfo.appId
        val sessionId = container.sessionId
        FinAppTrace.d("ColdStartState", "onAppCreate : $appId, $sessionId")
        activity.invokeAidlServerApi("onAppCreate") {
            val pid = Process.myPid()
            val taskId = activity.taskId
            val codeId = finAppInfo.codeId
            val appType = finAppInfo.appType ?: ""
            val appVersion = finAppInfo.appVersion ?: ""
            val md5 = finAppInfo.md5 ?: ""
            val storeName = finAppInfo.finStoreConfig.storeName ?: ""
            val frameworkVersion = finAppInfo.frameworkVersion ?: ""
            val isSingleTask = container.isSingleTask
            val isSingleProcess = container.isSingleProcess
            setLaunchInfo(
                AppletLaunchInfo(
                    pid = pid,
                    taskId = taskId,
                    sessionId = sessionId,
                    codeId = codeId,
                    appId = appId,
                    appType = appType,
                    appVersion = appVersion,
                    md5 = md5,
                    storeName = storeName,
                    frameworkVersion = frameworkVersion,
                    isSingleTask = isSingleTask,
                    isSingleProcess = isSingleProcess
                )
            )
        }
    }

    private fun checkSessionId(intent: Intent) {
        // 检查宿主的 sessionId 是否变化
        val extraSessionId = intent.getStringExtra("sessionId") ?: ""
        activity.invokeAidlServerApi("getSessionId") {
            val sessionId = this.sessionId
            FinAppTrace.d("ColdStartState", "sessionId:" + sessionId + ",extraSessionId:" + extraSessionId + ", " + (extraSessionId == sessionId))
            if (sessionId != extraSessionId) {
                // When bound to the main process, the applet process is killed and a
                // non-cancelable dialog is shown; confirm restarts and closes all. Otherwise the
                // new sessionId is adopted.
                if (finAppConfig.isBindAppletWithMainProcess) {
                    container.isKilledByMainProcess = true
                    FinAppTrace.d("ColdStartState", "onAppCreate,different sessionId ,kill process")
                    val mAppId = finAppInfo.appId
                    kill(mAppId)
                    AlertDialog.Builder(activity)
                        .setMessage(
                            finAppConfig.killAppletProcessNotice
                                ?: "APP已被关闭，小程序无法单独使用，请您重新打开APP再使用小程序。"
                        )
                        .setPositiveButton("确定") { _, _ ->
                            restart(mAppId)
                            container.finishAll()
                        }
                        .setCancelable(false)
                        .show()
                } else {
                    activity.finAppletContainer.onSessionChanged(sessionId)
                }
            }
        }
    }

    private fun getErrorExtra(intent: Intent): Error? {
        return intent.getParcelableExtra("error")
    }

    private fun parseAppConfig(intent: Intent): Boolean {
        // A missing string makes fromJson return null, which is handled the same as a parse
        // exception.
        val config = try {
            val configStr = intent.getStringExtra("finAppConfig")
            gson.fromJson(configStr, FinAppConfig::class.java)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
        if (config == null) {
            Log.e("ColdStartState", "Invalid finAppConfig, start applet failed.")
            activity.finish()
            return false
        }
        container.setConfig(config)
        return true
    }

    //    解析Intent传递的AppInfo
    private fun parseAppInfo(intent: Intent): Boolean {
        val info = try {
            val infoStr = intent.getStringExtra("finAppInfo")
            gson.fromJson(infoStr, FinAppInfo::class.java)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
        // Read before validation; may be null.
        val extensionWhiteList = intent.getStringArrayListExtra("finAppExtensionWhiteList")
        if (info == null) {
            FinAppTrace.e("Invalid finAppInfo, start applet failed.")
            activity.finish()
            return false
        }
        if (info.appId.isNullOrEmpty()) {
            FinAppTrace.e("ColdStartState", "Invalid appId, start applet failed.")
            activity.finish()
            return false
        }
        // Store info is saved only after the appId is checked to be non-empty.
        StorageUtil.saveStoreInfo(activity, info.finStoreConfig.storeName, info.appId)
        container.setInfo(info, extensionWhiteList, false)
        return true
    }

    private fun registerReceivers() {
        container.networkMonitor.apply {
            // Registered with broadcastPermission, so only senders holding it are delivered.
            activity.registerReceiver(
                this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                broadcastPermission(activity), null
            )
            setNetworkListener(object : NetworkStateListener {
                override fun onNetworkChanged(isConnected: Boolean, networkType: String) {
                    eventQueueManager.onNetworkChanged(isConnected, networkType)
                }
            })
        }
        val appId = finAppInfo.appId
        IntentFilter().apply {
            addAction("ACTION_SERVICE_SUBSCRIBE_CALLBACK_HANDLER")
            // The cookie actions carry the appId, so each applet receives only its own. The
            // callback action is shared.
            addAction("ACTION_SERVICE_SUBSCRIBE_COOKIE_REMOVE.$appId")
            addAction("ACTION_SERVICE_SUBSCRIBE_COOKIE_SET.$appId")
            activity.registerReceiver(
                container.cookieReceiver,
                this, broadcastPermission(activity), null
            )
        }
    }

    private fun initLoadingLayout() {
        // Falls back to the default page. A custom class needs a public (Context) constructor, or
        // reflection throws here.
        val loadingLayoutClass = finAppConfig.uiConfig?.loadingLayoutCls
            ?: FinAppletDefaultLoadingPage::class.java.name

        val loadingPage: IFinAppletLoadingPage = Class.forName(loadingLayoutClass)
            .getConstructor(Context::class.java).newInstance(activity) as IFinAppletLoadingPage

        container.setLoadingPage(loadingPage)

        loadingPage.run {
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // Index 1 places the loading page above the child at index 0.
            root.addView(this, 1, lp)
        }
    }

    private fun setupLoadingLayout() {
        // 覆盖引导页
        initLoadingLayout()
        container.startLoading()
        loadingPage.loadingLayout.visibility = View.VISIBLE
    }

    /**
     * 启动状态显示关闭按钮
     */
    private fun setupListeners() {
        capsuleView.run {
            // The close button shows unless navigation is hidden.
            updateButtons(false, !container.isNavigationHidden)// 启动状态 关闭可显示
            setOnMoreButtonClickListener(View.OnClickListener {
                container.pageContainer?.onMoreButtonClicked()
            })
            setOnCloseButtonClickListener(View.OnClickListener {
                container.closeContainer()
            })
            if (ThemeUtils.getThemeMode(activity) == "dark") {
                // Light buttons are used only in dark mode with auto-adapt on and the default
                // loading page.
                if (finAppConfig.uiConfig?.isAutoAdaptDarkMode == true && finAppConfig.uiConfig?.loadingLayoutCls == null) {
                    setButtonStyle("light")
                }
            }
        }
    }

    override fun onCreate() {
        // super.onCreate is not called here. launchApplet calls it only after the layout is set,
        // and never when parsing fails.
        launchApplet()
    }

}

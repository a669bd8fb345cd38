package com.syvonix.lib.applet.client

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.RemoteException
import com.syvonix.lib.applet.api.AbsApi
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletIpcCallback
import com.syvonix.lib.applet.ipc.AppletProcessApiManager
import com.syvonix.lib.applet.ipc.AppletLaunchInfo
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.lib.applet.sdkkey.SdkKey
import java.util.UUID

/**
 * The host's entry to the applet SDK: init checks the SDK key of every store with the licence
 * service, startApplet opens an applet's screen. The host side of the screens' reports lives here
 * too (one process).
 */
object FinAppClient {

    /** The SDK key of a store was refused by the licence service. */
    const val ERROR_SDK_KEY_INVALID = 10001

    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    var finAppConfig: FinAppConfig? = null
        private set

    private var sessionId: String = UUID.randomUUID().toString()

    private val launchInfos = mutableMapOf<String, AppletLaunchInfo>()

    private var activityApis: ((Activity) -> List<AbsApi>)? = null

    /** The host's handler of the applets' button open types; the host may set its own. */
    @JvmStatic
    var appletHandler: IAppletHandler = object : IAppletHandler {}

    /** Where the applet screens' calls into the host's process go (callInMainProcess). */
    @JvmStatic
    var mainProcessCallHandler: AppletProcessApiManager.MainProcessCallHandler? = null

    /** The host's own APIs, made for each applet screen beside the SDK's. */
    @JvmStatic
    fun registerActivityApis(factory: (Activity) -> List<AbsApi>) {
        activityApis = factory
    }

    fun createActivityApis(activity: Activity): List<AbsApi> = activityApis?.invoke(activity).orEmpty()

    @JvmStatic
    fun isSdkInitialized(): Boolean = finAppConfig != null

    @JvmStatic
    fun init(application: Application, config: FinAppConfig, callback: FinCallback<Any?>) {
        val stores = config.finStoreConfigs.orEmpty()
        if (stores.isEmpty()) {
            callback.onError(ERROR_SDK_KEY_INVALID, "SDK Key无效：未配置小程序服务器")
            return
        }
        for (store in stores) {
            if (SdkKey.parse(store.sdkKey) == null) {
                FinAppTrace.e("FinAppClient", "SDK key of store ${store.storeName} refused")
                callback.onError(ERROR_SDK_KEY_INVALID, "SDK Key无效，小程序SDK初始化失败")
                return
            }
        }
        this.application = application
        this.finAppConfig = config
        sessionId = UUID.randomUUID().toString()
        callback.onSuccess(null)
    }

    /** Opens the applet of the first store; only after a successful init. */
    @JvmStatic
    fun startApplet(context: Context, appId: String, startParams: FinAppInfo.StartParams?) {
        val config = checkNotNull(finAppConfig) { "FinAppClient is not initialized" }
        launch(context, config, FinAppInfo().apply {
            this.appId = appId
            this.finStoreConfig = config.finStoreConfigs.first()
            this.startParams = startParams
        })
    }

    private fun launch(context: Context, config: FinAppConfig, info: FinAppInfo, vararg extras: Pair<String, String?>) {
        info.startTime = System.currentTimeMillis()
        info.launchTime = info.startTime
        val intent = Intent(context, FinAppHomeActivity::class.java)
            .putExtra("finAppConfig", gSon.toJson(config))
            .putExtra("finAppInfo", gSon.toJson(info))
            .putExtra("sessionId", sessionId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extras.forEach { intent.putExtra(it.first, it.second) }
        context.startActivity(intent)
    }

    /** An applet opens another of the store at apiServer (any store without it); only after a successful init. */
    private fun navigate(apiServer: String?, appId: String, fromAppId: String?, startParams: FinAppInfo.StartParams?,
                         info: Map<String, Any>?, source: String?, sourceExtra: String?): String? {
        val app = application
        val config = finAppConfig ?: return "SDK Key无效，小程序SDK初始化失败"
        val store = config.finStoreConfigs.orEmpty().firstOrNull { apiServer == null || it.apiServer == apiServer }
            ?: return "no store of $apiServer"
        launch(app!!, config, FinAppInfo().also {
            it.appId = appId
            it.fromAppId = fromAppId
            it.finStoreConfig = store
            it.startParams = startParams
            it.info = info
        }, "navigationSource" to source, "navigationSourceExtra" to sourceExtra)
        return null
    }

    /** The host side of the applet screens' reports. */
    @JvmStatic
    val appletService: AppletServiceInterface = object : AppletServiceInterface {
        override val sessionId: String
            get() = this@FinAppClient.sessionId

        override fun setLaunchInfo(info: AppletLaunchInfo) {
            info.appId?.let { launchInfos[it] = info }
        }

        override fun onAppFailure(appId: String?, errorCode: Int, message: String) {
            FinAppTrace.e("FinAppClient", "applet $appId failed: $errorCode $message")
        }

        override fun onAppInitComplete(appId: String?) {
            FinAppTrace.d("FinAppClient", "applet $appId started")
        }

        override fun onPerformanceEvent(appId: String?, performance: String) {
            FinAppTrace.d("FinAppClient", "applet $appId performance $performance")
        }

        override fun updateAppletId(codeId: String, appId: String) {
            FinAppTrace.d("FinAppClient", "applet code $codeId is applet $appId")
        }

        override fun kill(appId: String?) {
            launchInfos.remove(appId)
        }

        override fun restart(appId: String?) {
            val app = application ?: return
            if (appId != null) startApplet(app, appId, null)
        }

        override fun navigateToMiniProgramOnServer(
            apiServer: String?, appId: String, startParams: String, fromAppId: String,
            source: String?, sourceExtra: String?, callback: AppletIpcCallback.IpcCallback
        ) {
            val params = gSon.fromJson(startParams, FinAppInfo.StartParams::class.java)
            val error = navigate(apiServer, appId, fromAppId, params, null, source, sourceExtra)
            when {
                error == null -> callback.onSuccess(null)
                isSdkInitialized() -> callback.onFailure(-1, error)
                else -> callback.onFailure(ERROR_SDK_KEY_INVALID, error)
            }
        }

        /** The caller closes its screen; the applet that opened it is the one below. */
        override fun navigateBackApp(appId: String, extraData: String, fromAppId: String) {
            FinAppTrace.d("FinAppClient", "applet $appId goes back to $fromAppId with $extraData")
        }

        override fun navigateToApp(appId: String, info: String, source: String?, sourceExtra: String?) {
            @Suppress("UNCHECKED_CAST")
            val map = gSon.fromJson(info, Map::class.java) as Map<String, Any>?
            navigate(null, appId, null, null, map, source, sourceExtra)?.let { throw RemoteException(it) }
        }

        /** The host's signed-in user, as its handler of calls answers getProfile. */
        override fun getUserInfo(callback: AppletIpcCallback.IpcCallback) {
            FinAppProcessClient.appletProcessApiManager.callInMainProcess("getProfile", null, object : FinCallback<String> {
                override fun onSuccess(result: String?) = callback.onSuccess(result)
                override fun onError(code: Int, error: String?) = callback.onFailure(code, error)
                override fun onProgress(status: Int, info: String?) {}
            })
        }

        /** The web-view page's JS-SDK config, as the host's handler of calls answers getJSSDKConfig. */
        override fun invokeJssdkConfig(params: String, callback: AppletIpcCallback.IpcCallback) {
            FinAppProcessClient.appletProcessApiManager.callInMainProcess("getJSSDKConfig", params, object : FinCallback<String> {
                override fun onSuccess(result: String?) = callback.onSuccess(result)
                override fun onError(code: Int, error: String?) = callback.onFailure(code, error)
                override fun onProgress(status: Int, info: String?) {}
            })
        }

        /** The share goes to WeChat, which is not on this device. */
        override fun shareAppMessage(params: String, bitmap: Bitmap?, callback: AppletIpcCallback.IpcCallback) =
            callback.onFailure(-1, "未安装微信")

        /** The host registered no items of its own for the more menu. */
        override fun onMoreMenuItemClicked(
            appId: String?, path: String?, menuId: String?, menuData: String, bitmap: Bitmap?,
            callback: AppletIpcCallback.IpcCallback
        ) = callback.onFailure(-1, "no menu item $menuId")
    }
}

package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.api.auth.ScopeAuthApi
import com.syvonix.lib.applet.api.bridge.HtmlParamsApi
import com.syvonix.lib.applet.api.canvas.CanvasModule
import com.syvonix.lib.applet.api.debug.SetEnableDebugApi
import com.syvonix.lib.applet.api.device.AccelerometerApi
import com.syvonix.lib.applet.api.device.AccessibilityApi
import com.syvonix.lib.applet.api.device.CompassApi
import com.syvonix.lib.applet.api.device.GetNetworkTypeApi
import com.syvonix.lib.applet.api.device.MakePhoneCallApi
import com.syvonix.lib.applet.api.device.ScreenApi
import com.syvonix.lib.applet.api.device.SystemInfoApi
import com.syvonix.lib.applet.api.device.VibrateApi
import com.syvonix.lib.applet.api.dialog.AlertBeforeUnloadApi
import com.syvonix.lib.applet.api.dialog.ButtonApi
import com.syvonix.lib.applet.api.dialog.DialogApi
import com.syvonix.lib.applet.api.dialog.KeyboardApi
import com.syvonix.lib.applet.api.dialog.PageEventApi
import com.syvonix.lib.applet.api.dialog.PageScrollApi
import com.syvonix.lib.applet.api.dialog.TabBarApi
import com.syvonix.lib.applet.api.extras.Base64TempFileApi
import com.syvonix.lib.applet.api.extras.FinstoreConfigApi
import com.syvonix.lib.applet.api.file.FileApi2
import com.syvonix.lib.applet.api.extras.MoreMenuApi
import com.syvonix.lib.applet.api.extras.ShareAppMessageApi
import com.syvonix.lib.applet.api.extras.WeChatDataApi
import com.syvonix.lib.applet.api.handlers.ApmReportApi
import com.syvonix.lib.applet.api.handlers.AppletManageApi
import com.syvonix.lib.applet.api.handlers.AuthorizeApi
import com.syvonix.lib.applet.api.handlers.NavigationApi
import com.syvonix.lib.applet.api.image.CameraModule
import com.syvonix.lib.applet.api.image.ChooseMediaModule
import com.syvonix.lib.applet.api.image.EmptyApi
import com.syvonix.lib.applet.api.image.GetImageInfoApi
import com.syvonix.lib.applet.api.image.ImageApi
import com.syvonix.lib.applet.api.image.InnerAudioContextModule
import com.syvonix.lib.applet.api.image.InvokeNativeViewTaskApi
import com.syvonix.lib.applet.api.image.VideoModule
import com.syvonix.lib.applet.api.image.VoiceApi
import com.syvonix.lib.applet.api.location.LocationModule
import com.syvonix.lib.applet.api.menu.GetMenuButtonRectApi
import com.syvonix.lib.applet.api.performance.PerformanceApi
import com.syvonix.lib.applet.api.request.DownloadFileApi
import com.syvonix.lib.applet.api.request.RequestApi
import com.syvonix.lib.applet.api.request.TaskAbortApi
import com.syvonix.lib.applet.api.request.UploadApi
import com.syvonix.lib.applet.api.share.ShareMenuApi
import com.syvonix.lib.applet.api.socket.WebSocketApi
import com.syvonix.lib.applet.api.storage.StorageApi
import com.syvonix.lib.applet.api.supervise.SuperviseInfoApi
import com.syvonix.lib.applet.api.udp.UdpApi
import com.syvonix.lib.applet.api.vconsole.VConsoleApi
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.visual.VisualEffectApi
import com.syvonix.xlog.FLog
import org.json.JSONObject

/**
 * Answers the APIs the applet's service calls: each name goes to the API that lists it (the SDK's
 * own, then those the host registered with FinAppClient.registerActivityApis), on the screen's
 * thread; the answer goes back to the service's callback of the call. An API that none serves is
 * answered with "<api>:fail not supported".
 */
class ApisManager(
    private val activity: FinAppHomeActivity,
    private val eventListener: OnEventListener,
    override val appConfig: AppConfig
) : ApiListener {

    private val apis = LinkedHashMap<String, AbsApi>()

    private val pendingResults = HashMap<Int, Pair<AbsApi, ICallback>>()

    override val appContext: FinAppContext
        get() = activity.appContext

    override fun callMainProcess(name: String, call: (AppletServiceInterface) -> Any?) =
        activity.invokeAidlServerApi(name) { call(this) }

    fun start() {
        FLog.d(TAG, "start ${appConfig.appId}")
        val request = RequestApi(activity, appContext)
        val download = DownloadFileApi(activity, this)
        val upload = UploadApi(activity, this)
        val sdkApis = listOf(
            FileApi2(activity, this), ScreenApi(activity), FinstoreConfigApi(activity), SuperviseInfoApi(activity, appContext), VConsoleApi(activity),
            StorageApi(activity, this), VibrateApi(activity), AccelerometerApi(activity), CompassApi(activity), SystemInfoApi(activity),
            AccessibilityApi(activity), GetNetworkTypeApi(activity), MakePhoneCallApi(activity),
            PageEventApi(activity, eventListener), PageScrollApi(activity), AuthorizeApi(activity), EmptyApi(activity),
            InvokeNativeViewTaskApi(activity), PerformanceApi(activity, appContext), ShareMenuApi(activity),
            AlertBeforeUnloadApi(activity), KeyboardApi(activity), request, download, upload,
            TaskAbortApi(activity, request, download, upload), UdpApi(activity), WebSocketApi(activity), HtmlParamsApi(activity), ApmReportApi(activity),
            InnerAudioContextModule(activity), VoiceApi(activity), LocationModule(activity), CanvasModule(activity, this),
            Base64TempFileApi(activity, this), SetEnableDebugApi(activity, appContext), NavigationApi(activity, this),
            ScopeAuthApi(activity, appContext), WeChatDataApi(activity, this), ShareAppMessageApi(activity, this),
            MoreMenuApi(activity, this), AppletManageApi(activity, appContext),
            DialogApi(activity, appContext),
            TabBarApi(activity), GetMenuButtonRectApi(activity), ButtonApi(activity, this), VisualEffectApi(activity, appContext),
            ImageApi(activity, this), GetImageInfoApi(activity, this), ChooseMediaModule(activity, this),
            VideoModule(activity, this), CameraModule(activity, this)
        )
        for (api in sdkApis + FinAppClient.createActivityApis(activity)) {
            api.apis().forEach { apis[it] = api }
            api.onCreate()
        }
    }

    /** An asynchronous call: the answer goes to the bridge's callback of the event (api: the one that serves it). */
    fun handle(event: Event, bridge: IBridge, api: AbsApi? = apis[event.name]) {
        val name = event.name
        if (name == null || api == null) {
            FLog.d(TAG, "api $name not supported")
            bridge.callback(event.callbackId, apiFailString(name, "not supported"))
            return
        }
        activity.runOnUiThread { api.invoke(name, event.param, BridgeCallback(api, event, bridge)) }
    }

    /** A synchronous call: the answer is returned to the service at once. */
    fun handleSync(event: Event): String {
        val name = event.name
        return (apis[name] as? SyncApi)?.invoke(name, event.param) ?: apiFailString(name, "not supported")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val (api, callback) = pendingResults.remove(requestCode) ?: return
        api.onActivityResult(requestCode, resultCode, data, callback)
    }

    fun onNewIntent(intent: Intent) {}

    fun onPause() = apis.values.distinct().forEach { it.onPause() }

    fun onResume() = apis.values.distinct().forEach { it.onResume() }

    fun release() {
        apis.values.distinct().forEach { it.onDestroy() }
        apis.clear()
    }

    /** Turns an API's answer into the bridge's callback (the service's, or a web-view page's): {"errMsg": "<api>:ok|fail|cancel", ...}. */
    inner class BridgeCallback(
        private val api: AbsApi,
        private val event: Event,
        val bridge: IBridge
    ) : ICallback {

        override fun onSuccess(result: JSONObject?) = answer(result ?: JSONObject(), "ok")

        override fun onFail() = answer(JSONObject(), "fail")

        override fun onFail(result: JSONObject?) = answer(result ?: JSONObject(), "fail")

        override fun onCancel() = answer(JSONObject(), "cancel")

        override fun onCancel(result: JSONObject?) = answer(result ?: JSONObject(), "cancel")

        override fun startActivity(intent: Intent) = activity.startActivity(intent)

        override fun startActivityForResult(intent: Intent, requestCode: Int) {
            pendingResults[requestCode] = api to this
            activity.startActivityForResult(intent, requestCode)
        }

        private fun answer(result: JSONObject, state: String) {
            val message = result.optString("errMsg")
            result.put("errMsg", when {
                message.startsWith("${event.name}:") -> message
                message.isEmpty() -> "${event.name}:$state"
                else -> "${event.name}:$state $message"
            })
            bridge.callback(event.callbackId, result.toString())
        }
    }

    companion object {
        private const val TAG = "ApisManager"
    }
}

/*
 * Routes JavaScript bridge calls from a mini-program web page to native handlers. A call arrives
 * through invoke under one of the two names in apis. For jssdkConfig, the params go to the main
 * process through apiListener. For invokeMiniProgramAPI, dispatch reads the inner API name from
 * params.name and runs a private method for built-in names, or a delegate plugin from apiMap for
 * any other name. Most private methods expect their real arguments as a JSON object under
 * params.arg and call onFail when it is missing. Module handlers are created lazily on first use,
 * and lifecycle and activity-result events are forwarded to the delegate plugins.
 */
package com.syvonix.lib.applet.api.bridge

import android.content.Intent
import android.net.Uri
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.api.AbsApi
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.ApisManager.BridgeCallback
import com.syvonix.lib.applet.api.ApiPlugin
import com.syvonix.lib.applet.api.ApiPlugin.PluginCallback
import com.syvonix.lib.applet.api.file.FileModuleHandler
import com.syvonix.lib.applet.api.handlers.NavigateHandler
import com.syvonix.lib.applet.api.image.ImageModuleHandler
import com.syvonix.lib.applet.api.request.DownloadModuleHandler
import com.syvonix.lib.applet.api.request.RequestModuleHandler
import com.syvonix.lib.applet.api.storage.StorageModuleHandler
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.ipc.AppletIpcCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout
import com.syvonix.lib.applet.utils.MainThreadHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * The order of delegatePlugins matters: it decides which plugin owns a name declared twice and the
 * order in which lifecycle events reach the plugins.
 */
class MiniProgramApiHandler(
    private val activity: FinAppHomeActivity,
    private val delegatePlugins: List<AbsApi>,
    private val apiListener: ApiListener
) : ApiPlugin(activity) {

    /**
     * Each handler is built only when a method first uses it. The file and storage handlers also
     * receive this plugin, besides the activity and listener.
     */
    private val mFileModuleHandler by lazy {
        FileModuleHandler(activity, this, apiListener)
    }
    private val mDownloadModuleHandler by lazy {
        DownloadModuleHandler(activity, apiListener)
    }
    private val imageModuleHandler by lazy {
        ImageModuleHandler(activity, apiListener)
    }
    private val appletNavigateModuleHandler by lazy {
        NavigateHandler(activity, apiListener)
    }

    private val storageModuleHandler by lazy {
        StorageModuleHandler(activity, this, apiListener)
    }

    private val requestModuleHandler by lazy {
        RequestModuleHandler(activity, apiListener.appContext)
    }

    /**
     * Maps each API name that a delegate plugin declares to that plugin. It is filled once in init
     * and only read afterwards, by dispatch.
     */
    private val apiMap: MutableMap<String, AbsApi> = mutableMapOf()

    init {
        // If two plugins declare the same name, the later one in delegatePlugins overwrites the
        // earlier, so the later one is the one dispatch reaches.
        delegatePlugins.forEach { plugin ->
            plugin.apis().forEach { apiName ->
                apiMap[apiName] = plugin
            }
        }
    }

    override fun invoke(apiName: String?, params: JSONObject?, callback: PluginCallback) {
        // Only the two names returned by apis are handled here; any other name matches no branch
        // and returns without touching the callback.
        when (apiName) {
            "jssdkConfig" -> {
                if (params == null) {
                    return
                }
                // JssdkConfigAction is handed to callMainProcess as a function that receives the
                // remote service interface and performs the IPC request with these params.
                apiListener.callMainProcess("getJSSDKConfig", JssdkConfigAction(params, callback))
            }
            "invokeMiniProgramAPI" -> {
                if (params == null) {
                    return
                }
                dispatch(apiName, params, callback)
            }
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("invokeMiniProgramAPI", "jssdkConfig")
    }

    private fun navigateTo(params: JSONObject, callback: ICallback) {
        navigate("navigateTo", params, callback)
    }

    private fun navigateBack(params: JSONObject, callback: ICallback) {
        navigate("navigateBack", params, callback)
    }

    /**
     * Answers with the fixed object {miniprogram: true}; the catch only covers the JSON put.
     */
    private fun getEnv(callback: ICallback) {
        try {
            val json = JSONObject()
            json.put("miniprogram", true)

            callback.onSuccess(json)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFail()
        }
    }

    /**
     * Null fields of mFinAppInfo are sent as empty strings, and path comes from the current page,
     * or is empty when there is none.
     */
    private fun getAppletInfo(callback: ICallback) {
        val appInfo = activity.mFinAppInfo

        try {
            val json = JSONObject()
            json.put("appId", appInfo.appId ?: "")
            json.put("appTitle", appInfo.appTitle ?: "")
            json.put("appAvatar", appInfo.appAvatar ?: "")
            json.put("appDescription", appInfo.appDescription ?: "")
            json.put("appThumbnail", appInfo.appThumbnail ?: "")
            json.put("userId", appInfo.userId ?: "")
            json.put("path", activity.currentPage?.pagePath ?: "")
            callback.onSuccess(json)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFail()
        }
    }

    private fun postMessage(params: JSONObject, callback: ICallback) {
        // A PluginCallback is unwrapped first, so the bridge can be found even when the callback
        // arrived wrapped.
        val delegateCall = if (callback is ApiPlugin.PluginCallback) callback.unwrap() else callback
        val bridge = (delegateCall as? BridgeCallback)?.bridge
        val webViewId = (bridge as? HtmlWebLayout)?.webViewId ?: 0
        val arg = params.optString("arg")
        // Worked case: arg {"a":1} parses and is sent unchanged. A JSON array such as [1,2] or
        // plain text such as hi makes the JSONObject constructor throw, so it is quoted as a
        // string.
        val json = try {
            JSONObject(arg)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        // Payloads that are not JSON objects are passed on as a JSON string literal
        val message = if (json != null) arg else JSONObject.quote(arg)
        // The event carries the sender's webViewId, or 0 when the callback does not lead back to
        // an HtmlWebLayout bridge.
        activity.notifyServiceSubscribeHandler("onBindMessage", message, webViewId)
        callback.onSuccess(null)
    }

    private fun navigateToMiniProgram(params: JSONObject, callback: ICallback) {
        // Only checks that arg is an object. The whole params, not arg, goes to NavigateHandler,
        // and any exception it throws is turned into onFail.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            appletNavigateModuleHandler.navigateToMiniProgram(params, callback)
        } catch (e: Exception) {
            e.printStackTrace()

            callback.onFail()
        }
    }

    private fun navigateBackMiniProgram(params: JSONObject, callback: ICallback) {
        // Same arg check and exception handling as navigateToMiniProgram, for the back direction.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            appletNavigateModuleHandler.navigateBackMiniProgram(params, callback)
        } catch (e: Exception) {
            e.printStackTrace()

            callback.onFail()
        }
    }

    private fun canGoBack(params: JSONObject, callback: ICallback) {
        // True only when there is a current page and its HTML layout is active; with no current
        // page the answer is false.
        var canGoBack = activity.currentPage?.isHtmlLayoutActive() ?: false

        val json = JSONObject()
        json.put("canGoBack", canGoBack)
        callback.onSuccess(json)
    }

    private fun canNavigateBack(params: JSONObject, callback: ICallback) {
        val canNavigateBack = activity.finAppletContainer.canNavigateBack()

        val json = JSONObject()
        json.put("canNavigateBack", canNavigateBack)
        callback.onSuccess(json)
    }

    private fun setNavigationBarTitle(params: JSONObject, callback: ICallback) {
        val container = activity.finAppletContainer
        // Unlike most methods here, no arg check is made: the whole params goes through m.c and is
        // sent as a setNavigationBarTitle page event on the applet container.
        container.sendPageEvent("setNavigationBarTitle", m.c(params), false, callback)
    }

    private fun setStorage(params: JSONObject, callback: ICallback) {
        // The storage methods pass the inner arg object to StorageModuleHandler, labelled with
        // invokeMiniProgramAPI as the API name; getStorageInfo and clearStorage need no arg.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        storageModuleHandler.setStorage("invokeMiniProgramAPI", arg, callback)
    }

    private fun getStorageInfo(callback: ICallback) {
        storageModuleHandler.getStorageInfo("invokeMiniProgramAPI", callback)
    }

    private fun getStorage(params: JSONObject, callback: ICallback) {
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        storageModuleHandler.getStorage("invokeMiniProgramAPI", arg, callback)
    }

    private fun removeStorage(params: JSONObject, callback: ICallback) {
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        storageModuleHandler.removeStorage("invokeMiniProgramAPI", arg, callback)
    }

    private fun clearStorage(callback: ICallback) {
        storageModuleHandler.clearStorage("invokeMiniProgramAPI", callback)
    }

    private fun request(params: JSONObject, callback: ICallback) {
        // The inner arg is passed on as is to RequestModuleHandler, which was built with the
        // application context from apiListener.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        requestModuleHandler.request("invokeMiniProgramAPI", arg, callback)
    }

    private fun downloadFile(apiName: String, params: JSONObject, callback: ICallback) {
        // Only url and header are copied into a new object. header is read with optString, so a
        // header given as an object is sent as its JSON text.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val json = JSONObject()
            json.put("url", arg.optString("url"))
            json.put("header", arg.optString("header"))

            mDownloadModuleHandler.downloadFile(apiName, json, callback)
        } catch (e: Exception) {
            e.printStackTrace()

            callback.onFail()
        }
    }

    private fun openDocument(params: JSONObject, callback: ICallback) {
        // Only filePath and fileType reach FileModuleHandler; any other field of arg is dropped.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val json = JSONObject()
            json.put("filePath", arg.optString("filePath"))
            json.put("fileType", arg.optString("fileType"))

            mFileModuleHandler.openDocument(json, callback)
        } catch (e: Exception) {
            e.printStackTrace()

            callback.onFail()
        }
    }

    private fun chooseImage(params: JSONObject, callback: PluginCallback) {
        FinAppTrace.d("WebModule", "chooseImage param=$params")
        // A missing count becomes 0. A missing sizeType or sourceType array is put as null, which
        // org.json treats as removing the key.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val json = JSONObject()
            json.put("count", arg.optInt("count"))
            json.put("sizeType", arg.optJSONArray("sizeType"))
            json.put("sourceType", arg.optJSONArray("sourceType"))

            imageModuleHandler.chooseImage("invokeMiniProgramAPI", json, callback)
        } catch (e: Exception) {
            e.printStackTrace()

            callback.onFail()
        }
    }

    private fun getLocalImgData(params: JSONObject, callback: ICallback) {
        // Only path is copied, and the image module is asked for that image's info.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val json = JSONObject()
            json.put("path", arg.optString("path"))
            imageModuleHandler.getImageInfo(json, callback)
        } catch (e: Exception) {
            e.printStackTrace()

            callback.onFail()
        }
    }

    private fun reLaunch(params: JSONObject, callback: ICallback) {
        // reLaunch, switchTab and redirectTo all go through navigate, so their url is rewritten to
        // an .html page path.
        navigate("reLaunch", params, callback)
    }

    private fun switchTab(params: JSONObject, callback: ICallback) {
        navigate("switchTab", params, callback)
    }

    private fun redirectTo(params: JSONObject, callback: ICallback) {
        navigate("redirectTo", params, callback)
    }

    private fun close(callback: ICallback) {
        // This method serves both close and exitMiniProgram; success is reported as soon as
        // closeApplet returns.
        FinAppTrace.e("invoke mini-close")
        activity.closeApplet()
        callback.onSuccess(null)
    }

    private fun dispatch(apiName: String, params: JSONObject, callback: PluginCallback) {
        // The call fails at once when params has no keys or when name is missing or blank.
        if (params.length() < 1) {
            callback.onFail()
            return
        }
        val name = params.optString("name")

        if (name.isNullOrBlank()) {
            callback.onFail()
            return
        }

        // Built-in names take precedence: a delegate plugin that declares one of these names is
        // never reached through this path.
        when (name) {
            "navigateTo" -> navigateTo(params, callback)
            "navigateBack" -> navigateBack(params, callback)
            "redirectTo" -> redirectTo(params, callback)
            "switchTab" -> switchTab(params, callback)
            "reLaunch" -> reLaunch(params, callback)
            "getEnv" -> getEnv(callback)
            "postMessage" -> postMessage(params, callback)
            "getAppletInfo" -> getAppletInfo(callback)
            "downloadFile" -> downloadFile(apiName, params, callback)
            "openDocument" -> openDocument(params, callback)
            "chooseImage" -> chooseImage(params, callback)
            "getLocalImgData" -> getLocalImgData(params, callback)
            "close", "exitMiniProgram" -> close(callback)
            "navigateToMiniProgram" -> navigateToMiniProgram(params, callback)
            "navigateBackMiniProgram" -> navigateBackMiniProgram(params, callback)
            "canGoBack" -> canGoBack(params, callback)
            "canNavigateBack" -> canNavigateBack(params, callback)
            "setNavigationBarTitle" -> setNavigationBarTitle(params, callback)
            "setStorage" -> setStorage(params, callback)
            "getStorageInfo" -> getStorageInfo(callback)
            "getStorage" -> getStorage(params, callback)
            "removeStorage" -> removeStorage(params, callback)
            "clearStorage" -> clearStorage(callback)
            "request" -> request(params, callback)
            else -> {
                // A delegate plugin receives the full params and the inner name, and its callback
                // is wrapped so that results report invokeMiniProgramAPI in errMsg.
                if (apiMap.keys.contains(name)) {
                    apiMap[name]?.invoke(name, params, ApiCallbackWrapper(callback, name))
                    return
                }
                callback.onFail()
            }
        }
    }

    private fun navigate(navigate: String, params: JSONObject, callback: ICallback) {
        // arg is required for every route. navigateBack skips the url rewrite and sends arg as
        // received.
        val arg = params.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }
        if (navigate != "navigateBack") {
            val url = arg.optString("url")
            FinAppTrace.d("WebModule", "onPageEvent url : $url")
            if (url.isNullOrBlank()) {
                callback.onFail()
                return
            }
            // Worked case: url /pages/index?id=1 becomes pages/index?id=1, whose Uri path is
            // pages/index.
            val newUrl = url.removePrefix("/")
            var pagePath = Uri.parse(newUrl).path

            FinAppTrace.d("WebModule", "onPageEvent path : $pagePath")
            if (pagePath.isNullOrBlank()) {
                callback.onFail()
                return
            }
            // Whatever follows the path, such as ?id=1, is kept as the suffix and reattached after
            // the .html change, giving pages/index.html?id=1.
            val pageQuery = newUrl.removePrefix(pagePath)
            FinAppTrace.d("WebModule", "onPageEvent rest : $pageQuery")

            if (pagePath.endsWith(".html").not()) {
                pagePath = "$pagePath.html"
            }

            try {
                arg.put("url", "$pagePath$pageQuery")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // The arg, possibly rewritten, goes through m.c to notifyAppRoute together with the route
        // name.
        activity.finAppletContainer.notifyAppRoute(
            navigate,
            m.c(arg),
            false,
            callback
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        callback: ICallback
    ) {
        // Request codes handled by the image module
        if (requestCode == 1017 || requestCode == 1018) {
            imageModuleHandler.onActivityResult(requestCode, resultCode, intent, callback)
        }
        // Every delegate plugin sees every result, including the two image-module codes, so each
        // plugin has to check the request code itself.
        for (plugin in delegatePlugins) {
            plugin.onActivityResult(requestCode, resultCode, intent, callback)
        }
    }

    override fun onCreate() {
        // Lifecycle events reach the delegate plugins in list order; the module handlers receive
        // none of them.
        for (plugin in delegatePlugins) {
            plugin.onCreate()
        }
    }

    override fun onDestroy() {
        for (plugin in delegatePlugins) {
            plugin.onDestroy()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        for (plugin in delegatePlugins) {
            plugin.onNewIntent(intent)
        }
    }

    override fun onPause() {
        for (plugin in delegatePlugins) {
            plugin.onPause()
        }
    }

    override fun onResume() {
        for (plugin in delegatePlugins) {
            plugin.onResume()
        }
    }

    /**
     * Wraps a PluginCallback for delegate plugins. Each result is relabelled from the inner API
     * name to invokeMiniProgramAPI, and activity starts are passed through unchanged.
     */
    private class ApiCallbackWrapper(
        private val callback: PluginCallback,
        private val apiName: String
    ) : ICallback {
        override fun onCancel() {
            onCancel(null)
        }

        override fun onFail() {
            onFail(null)
        }

        override fun onSuccess(data: JSONObject?) {
            callback.onSuccess(assembleResult(data, apiName, "ok"))
        }

        override fun startActivity(intent: Intent?) {
            callback.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            callback.startActivityForResult(intent, requestCode)
        }

        override fun onCancel(data: JSONObject?) {
            callback.onCancel(assembleResult(data, apiName, "cancel"))
        }

        override fun onFail(data: JSONObject?) {
            callback.onFail(assembleResult(data, apiName, "fail"))
        }

        /**
         * Worked case: null data gives {errMsg: invokeMiniProgramAPI:ok}. With apiName scanCode
         * and errMsg scanCode:fail, the result is invokeMiniProgramAPI:fail; every occurrence of
         * the name is replaced.
         */
        private fun assembleResult(data: JSONObject?, apiName: String, res: String): JSONObject {
            // When data is given, that same object is changed in place rather than copied.
            val result = data ?: JSONObject()
            try {
                if (!result.has("errMsg")) {
                    result.put("errMsg", String.format("%s:%s", "invokeMiniProgramAPI", res))
                } else {
                    val errMsg = result.getString("errMsg")
                    result.put("errMsg", errMsg.replace(apiName, "invokeMiniProgramAPI", false))
                }
            } catch (e: JSONException) {
                FinAppTrace.e("Api", "assemble result exception!")
            }
            return result
        }
    }

    /**
     * Runs on the remote service given by callMainProcess and turns the IPC reply into a plugin
     * callback carrying a jssdkConfig errMsg.
     */
    private class JssdkConfigAction(
        private val params: JSONObject,
        private val callback: PluginCallback
    ) : Function1<AppletServiceInterface, Unit> {
        override fun invoke(remoteService: AppletServiceInterface) {
            requestConfig(remoteService)
        }

        private fun requestConfig(service: AppletServiceInterface) {
            service.invokeJssdkConfig(
                m.c(params),
                object : AppletIpcCallback.IpcCallback {
                    override fun onCancel() {
                        // Each IPC reply is posted to the main thread handler before the plugin
                        // callback runs.
                        MainThreadHandler.getHandler().post(object : Runnable {
                            override fun run() {
                                callback.onCancel()
                            }
                        })
                    }

                    override fun onSuccess(data: String?) {
                        MainThreadHandler.getHandler().post(object : Runnable {
                            override fun run() {
                                // Null data yields an empty data object next to the fixed errMsg
                                // jssdkConfig:ok.
                                callback.onSuccess(JSONObject().put("errMsg", "jssdkConfig:ok")
                                    .put("data", if (data != null) JSONObject(data) else JSONObject()))
                            }
                        })
                    }

                    override fun onFailure(res: Int, errMsg: String?) {
                        MainThreadHandler.getHandler().post(object : Runnable {
                            override fun run() {
                                callback.onSuccess(JSONObject().put("errMsg", "jssdkConfig:fail, code=$res, message=$errMsg"))
                            }
                        })
                    }
                })
        }
    }
}

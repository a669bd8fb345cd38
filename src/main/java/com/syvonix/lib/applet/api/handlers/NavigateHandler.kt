/*
 * Carries out applet navigation for a FinAppHomeActivity: closing the applet, going back to the
 * applet it was opened from, and opening another applet or app. Each navigation first checks its
 * inputs locally and fails the callback with a message when a check fails. It then asks
 * apiListener.callMainProcess for the main-process service and makes the remote call inside the
 * supplied block. A RemoteException from that service becomes a "fail to navigate" failure.
 */
package com.syvonix.lib.applet.api.handlers

import android.app.Activity
import android.content.Intent
import android.os.RemoteException
import android.text.TextUtils
import com.welvilio.sdk.agent.d.a.i_2
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.AppletIpcCallback.IpcCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import java.util.HashMap

@Suppress("TooManyFunctions")
class NavigateHandler(private val activity: FinAppHomeActivity, private val apiListener: ApiListener) {

    companion object {
        private const val TAG = "AppletNavigateModuleHandler"
    }

    /**
     * The Gson instance is built only on first use, through the delegate on the next line.
     */
    private val gsonLazy = lazy { Gson() }
    private val gson by gsonLazy

    /**
     * Supplies the applet id and the shared FinAppInfo that each navigation reads and that
     * navigateBackMiniProgram changes.
     */
    private val appContext = apiListener.appContext


    /**
     * Only a result code other than RESULT_OK reaches the callback, and it arrives as onCancel.
     */
    @Suppress("ComplexMethod", "LongMethod")
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel()
        }
    }

    fun closeMiniProgram(callback: ICallback) {
        FinAppTrace.e("invoke mini-close")
        // The applet is closed before success is reported.
        activity.closeApplet()
        callback.onSuccess(null)
    }

    fun navigateBackMiniProgram(params: JSONObject, callback: ICallback) {
        FinAppTrace.d(
            TAG, String.format(
                "invoke event:%s, param:%s",
                "navigateBackMiniProgram",
                params
            )
        )

        // fromAppId is set only for an applet that was opened from another applet; when it is
        // blank there is nothing to go back to.
        val fromAppId = appContext.getFinAppInfo().fromAppId
        if (fromAppId.isNullOrBlank()) {
            FinAppTrace.d(TAG, "navigateBackMiniProgram fromAppId is $fromAppId")
            fail(callback, "not MiniProgram can navigate back")
            return
        }

        // extraData may be any JSON value; it is sent as its toString() text, and "{}" is sent
        // when it is absent.
        val extraData = params.opt("extraData")
        apiListener.callMainProcess("navigateBackApp") { service ->
            try {
                val appId = appContext.getAppId() ?: ""
                val extra = extraData?.toString() ?: "{}"
                service.navigateBackApp(appId, extra, fromAppId)
                // fromAppId is cleared only after the remote call returns, so a second back
                // navigation from this applet fails the blank check above. The callback is
                // answered before the page closes.
                appContext.getFinAppInfo().fromAppId = null
                callback.onSuccess(null)
                activity.closeApplet()
            } catch (e: RemoteException) {
                e.printStackTrace()
                fail(callback, "fail to navigate")
            }
        }
    }

    @Suppress("ComplexMethod", "LongMethod")
    fun navigateToMiniProgram(params: JSONObject, callback: ICallback) {
        FinAppTrace.d(
            TAG, String.format(
                "invoke event:%s, param:%s",
                "navigateToMiniProgram",
                params
            )
        )

        if (JsonUtils.isJsonObjectEmpty(params)) {
            fail(callback, "param is null")
            return
        }

        val appId = params.optString("appId")
        if (appId.isEmpty()) {
            fail(callback, "invalid appId")
            return
        }

        // When the current id is null, fromAppId becomes an empty string, and any non-empty target
        // passes the self-check.
        val fromAppId = appContext.getAppId() ?: ""
        if (appId == fromAppId) {
            fail(callback, "can not navigate to  myself")
            return
        }

        var path = params.optString("path")
        // The literal text "null" is treated as no path.
        if (path == "null") {
            path = ""
        }

        val result = HashMap<String, String>()
        // The path is split at the first "?": "pages/a?x=1&y=2" gives path "pages/a" and query
        // "x=1&y=2". Without a "?", the whole string is the path and no query entry is stored, so
        // StartParams receives null for it.
        result["path"] = path.substringBefore("?", path)
        val query = path.substringAfter("?", "")
        if (query.isNotEmpty()) {
            result["query"] = query
        }

        // The target receives the calling applet's id under "appId"; the caller's extraData, when
        // present, is turned to text and added under "extraData".
        val extraData = JsonObject()
        extraData.add("appId", JsonPrimitive(fromAppId))
        val extra = params.opt("extraData")
        if (extra != null) {
            val strExtraData = extra.toString()
            extraData.add("extraData", i_2.e(
                gson, strExtraData,
                JsonElement::class.java
            ))
        }
        val miniVersionType =
            params.optString("envVersion")

        val startParams: FinAppInfo.StartParams =
            FinAppInfo.StartParams(result["path"], result["query"], null, extraData)

        apiListener.callMainProcess("navigateToApp") { service ->
            try {
                // The route depends on the store's apiServer: a null or empty value uses
                // navigateToMiniProgram, and any other value uses navigateToMiniProgramOnServer
                // with that server. The other arguments are the same in both cases.
                val finStoreApiServer = appContext.getFinAppInfo().finStoreConfig.apiServer
                if (finStoreApiServer.isNullOrEmpty()) {
                    service.navigateToMiniProgram(
                        appId,
                        i_2.k(gson, startParams), fromAppId,
                        activity.finAppletContainer.getNavigationSource(),
                        activity.finAppletContainer.getNavigationSourceExtra(),
                        object : IpcCallback {
                            override fun onFailure(errCode: Int, errMsg: String?) {
                                // IPC results are posted through runOnUiThread, so the JavaScript
                                // callback runs on the activity's UI thread; a null errMsg becomes
                                // an empty message.
                                activity.runOnUiThread {
                                    fail(callback, errMsg ?: "")
                                }
                            }

                            override fun onSuccess(result: String?) {
                                activity.runOnUiThread {
                                    // When the result is null, empty or not a JSON object,
                                    // JSONObject throws; the exception is caught, and success is
                                    // still reported with null data.
                                    val data = try {
                                        JSONObject(result ?: "")
                                    } catch (e: Exception) {
                                        null
                                    }
                                    callback.onSuccess(data)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                } else {
                    service.navigateToMiniProgramOnServer(
                        finStoreApiServer,
                        appId,
                        i_2.k(gson, startParams), fromAppId,
                        activity.finAppletContainer.getNavigationSource(),
                        activity.finAppletContainer.getNavigationSourceExtra(),
                        object : IpcCallback {
                            // Failures on this branch are handled the same way as on the branch
                            // above.
                            override fun onFailure(errCode: Int, errMsg: String?) {
                                activity.runOnUiThread {
                                    fail(callback, errMsg ?: "")
                                }
                            }

                            override fun onSuccess(result: String?) {
                                activity.runOnUiThread {
                                    // An unparseable result is handled as on the branch above and
                                    // still reaches onSuccess with null data.
                                    val data = try {
                                        JSONObject(result ?: "")
                                    } catch (e: Exception) {
                                        null
                                    }
                                    callback.onSuccess(data)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                }
            } catch (e: RemoteException) {
                // Only a RemoteException thrown while making the call is caught here; a failure
                // reported later comes through onFailure instead.
                e.printStackTrace()
                fail(callback, "fail to navigate")
            }
        }
    }

    /**
     * Opens a target by appId and passes the caller's info text to the main process as is. Success
     * is reported as soon as the remote call returns, because there is no IPC result callback.
     */
    fun navigateToApp(params: JSONObject, callback: ICallback) {
        FinAppTrace.d(
            TAG, String.format(
                "invoke event:%s, param:%s",
                "navigateToMiniProgram",
                params
            )
        )

        if (JsonUtils.isJsonObjectEmpty(params)) {
            fail(callback, "param is null")
            return
        }

        val appId = params.optString("appId")
        if (appId.isEmpty()) {
            fail(callback, "invalid appId")
            return
        }

        val fromAppId = appContext.getAppId() ?: ""
        if (appId == fromAppId) {
            fail(callback, "can not navigate to  myself")
            return
        }

        val info = params.optString("info")
        // optString returns an empty string for a missing key, so both an absent info and an empty
        // info are rejected.
        if (TextUtils.isEmpty(info)) {
            fail(callback, "info is null")
            return
        }

        apiListener.callMainProcess("navigateToApp") { service ->
            try {
                service.navigateToApp(
                    appId,
                    info,
                    activity.finAppletContainer.getNavigationSource(),
                    activity.finAppletContainer.getNavigationSourceExtra()
                )
                callback.onSuccess(null)
            } catch (e: RemoteException) {
                e.printStackTrace()
                fail(callback, "fail to navigate")
            }
        }
    }
}

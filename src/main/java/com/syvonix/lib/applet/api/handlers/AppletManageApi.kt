/*
 * Exposes two events that POST signed JSON requests to the store's apiServer: one lists the
 * applets the current user manages, the other lists an applet's versions. invoke routes by event
 * name. Each handler reads the server, keys and user id from the FinAppContext, builds and signs a
 * request model, and enqueues it on the context's OkHttp client. Pending calls are tracked in
 * requestTasks so that onDestroy can cancel them. Responses are wrapped as {"data": body} and
 * reported through BaseApi.HANDLER.
 */
package com.syvonix.lib.applet.api.handlers

import android.content.Context

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import okhttp3.Request
import okhttp3.Call
import okhttp3.Response
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import com.syvonix.lib.applet.file.addCommonHeaders
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.rest.model.AppletInfoReqExt
import com.syvonix.lib.applet.rest.model.GetAppletVersionListReq
import com.syvonix.lib.applet.rest.model.GetUserManageAppletListReq

import java.io.IOException
import java.util.Vector

import org.json.JSONObject

/**
 * @desc AppletManageApi
 * 小程序管理接口：获取可管理的小程序列表及版本列表
 */
class AppletManageApi(context: Context, private val appContext: FinAppContext) : BaseApi(context) {
    /**
     * Holds the calls that are still in flight. Vector is synchronized, so OkHttp callback threads
     * can remove entries while this object adds them.
     */
    private val requestTasks = Vector<Call>()

    override fun apis() = arrayOf(
        "manageAppletGetList",
        "manageAppletGetVersions"
    )

    /**
     * Event names not listed in apis() fall through the when and the callback is never invoked.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "manageAppletGetList" -> getAppletList(param, callback)
            "manageAppletGetVersions" -> getAppletVersions(param, callback)
        }
    }

    private fun getAppletList(param: JSONObject, callback: ICallback) {
        FinAppTrace.d(
            AppletManageApi::class.java.simpleName,
            String.format("invoke event:%s, param:%s", "manageAppletGetList", param)
        )
        val finAppInfo = appContext.finAppInfo
        val finStoreConfig = finAppInfo.finStoreConfig
        val apiServer = finStoreConfig.apiServer
        val finAppConfig = appContext.finAppConfig
        val appId = finAppInfo.appId
        // Both the app id and the user id are required, so a missing value fails at once without a
        // network call.
        if (appId.isNullOrEmpty()) {
            callback.onFail()
            return
        }
        val userId = finAppConfig.userId
        if (userId.isNullOrEmpty()) {
            callback.onFail()
            return
        }

        // The server address and the user id travel as key/value extras inside the signed request,
        // not as separate fields.
        val infoExtra = ArrayList<AppletInfoReqExt>().apply {
            add(AppletInfoReqExt("apiServer", apiServer))
            add(AppletInfoReqExt("userId", userId))
        }
        val request = GetUserManageAppletListReq(appId, infoExtra)
        // This must run before toJson below, because the body is serialized from this same request
        // object.
        request.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        val url = "${finStoreConfig.apiServer}/api/v1/mop/runtime/manage/app-list"
        val builder = Request.Builder()
            .url(url)
        // The sdk key, fingerprint and crypt type used for the headers come from the same store
        // config that supplied the signing secret.
        builder.addCommonHeaders(
            finStoreConfig.sdkKey,
            finStoreConfig.fingerprint,
            finStoreConfig.cryptType
        )
        builder.post(
            getGSon().toJson(request).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        )
        val req = builder.build()
        val okHttpUtil = appContext.getOkHttpUtil()
        val call = okHttpUtil.newCall(req)
        // The call is registered before enqueue, so onDestroy can cancel it even if it has not
        // started yet.
        requestTasks.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The callback is delivered through BaseApi.HANDLER rather than on OkHttp's
                // callback thread.
                BaseApi.HANDLER.post {
                    callback.onFail()
                }
                requestTasks.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                // result stays empty unless the body parses as a JSON object. A missing body
                // becomes "", which JSONObject rejects, so that case also ends in onFail. The HTTP
                // status code is not consulted.
                val result = JSONObject()
                try {
                    val responseString = response.body?.string() ?: ""
                    result.put("data", JSONObject(responseString))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                BaseApi.HANDLER.post {
                    // A non-empty result always has the shape {"data": <server JSON>}.
                    if (JsonUtils.isJsonObjectEmpty(result)) {
                        callback.onFail()
                    } else {
                        callback.onSuccess(result)
                    }
                }
                requestTasks.remove(call)
            }
        })
    }

    private fun getAppletVersions(param: JSONObject, callback: ICallback) {
        FinAppTrace.d(
            AppletManageApi::class.java.simpleName,
            String.format("invoke event:%s, param:%s", "manageAppletGetVersions", param)
        )
        val finAppInfo = appContext.finAppInfo
        val finStoreConfig = finAppInfo.finStoreConfig
        val finAppConfig = appContext.finAppConfig
        // Unlike the list call, the app id comes from the caller's param. optString yields "" when
        // the key is absent.
        val appId = param.optString("appId")
        val userId = finAppConfig.userId
        if (userId.isNullOrEmpty()) {
            callback.onFail()
            return
        }

        val infoExtra = ArrayList<AppletInfoReqExt>().apply {
            add(AppletInfoReqExt("apiServer", finStoreConfig.apiServer))
            add(AppletInfoReqExt("userId", userId))
        }
        val request = GetAppletVersionListReq(appId, infoExtra)
        request.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        val url = "${finStoreConfig.apiServer}/api/v1/mop/runtime/manage/ver-list"
        val builder = Request.Builder()
            .url(url)
        builder.addCommonHeaders(
            finStoreConfig.sdkKey,
            finStoreConfig.fingerprint,
            finStoreConfig.cryptType
        )
        builder.post(
            getGSon().toJson(request).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        )
        val req = builder.build()
        val okHttpUtil = appContext.getOkHttpUtil()
        val call = okHttpUtil.newCall(req)
        requestTasks.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                BaseApi.HANDLER.post {
                    callback.onFail()
                }
                requestTasks.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = JSONObject()
                try {
                    val responseString = response.body?.string() ?: ""
                    result.put("data", JSONObject(responseString))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                BaseApi.HANDLER.post {
                    if (JsonUtils.isJsonObjectEmpty(result)) {
                        callback.onFail()
                    } else {
                        callback.onSuccess(result)
                    }
                }
                requestTasks.remove(call)
            }
        })
    }

    /**
     * Cancels every tracked call, then empties the set. Cancelled calls still reach onFailure,
     * whose remove finds nothing.
     */
    override fun onDestroy() {
        requestTasks.forEach {
            it.cancel()
        }
        requestTasks.clear()
    }
}

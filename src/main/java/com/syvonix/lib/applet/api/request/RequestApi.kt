/*
 * Serves the "request" API event, which it passes to a lazily created RequestModuleHandler,
 * optionally forcing the traffic onto a cellular network. invoke chooses a socket factory: the
 * default one when already on cellular, or one from a requested cellular network when such a
 * network exists. onDestroy cancels all requests through the handler.
 */
package com.syvonix.lib.applet.api.request

import android.content.Context
import android.os.Build
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.forceCellularNetworkError
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.NetworkUtils
import org.json.JSONObject

internal class RequestApi(context: Context, appContext: FinAppContext) : BaseApi(context) {

    /**
     * The handler is built on first access. onDestroy accesses it too, so it creates the handler
     * if no request ever ran.
     */
    private val handlerLazy = lazy { RequestModuleHandler(context, appContext) }

    override fun apis(): Array<String> = arrayOf("request")

    @Suppress("unused")
    fun cancelTask(taskId: String) {
        requestModuleHandler.cancelTask(taskId)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "request" -> {
                // With forceCellularNetwork set, the request runs directly on cellular. If
                // cellular is only available, it asks for that network and sends the request
                // through its socketFactory. Otherwise it reports a forced-cellular error.
                if (param.optBoolean("forceCellularNetwork", false)) {
                    if (NetworkUtils.isCellular(context)) {
                        requestModuleHandler.request(event, param, callback, null)
                    } else if (NetworkUtils.hasCellularNetwork(context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            NetworkUtils.requestCellularNetwork(context) { net ->
                                if (net == null) {
                                    callback.forceCellularNetworkError()
                                } else {
                                    requestModuleHandler.request(event, param, callback, net.socketFactory)
                                }
                            }
                        } else {
                            callback.forceCellularNetworkError()
                        }
                    } else {
                        callback.forceCellularNetworkError()
                    }
                } else {
                    requestModuleHandler.request(event, param, callback, null)
                }
            }
            else -> callback.onFail()
        }
    }

    override fun onDestroy() {
        requestModuleHandler.cancelAll()
    }

    private val requestModuleHandler: RequestModuleHandler
        get() = handlerLazy.value

}

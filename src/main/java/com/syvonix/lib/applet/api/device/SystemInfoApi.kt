/*
 * Serves system information to applets in two forms from one lazily created SystemInfoHandler:
 * getSystemInfo answers through the callback, and getSystemInfoSync returns a string directly to
 * the caller. Other events do nothing on either path.
 */
package com.syvonix.lib.applet.api.device

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class SystemInfoApi(activity: FinAppHomeActivity) : SyncApi(activity) {

    private val systemInfoHandler: SystemInfoHandler by lazy { SystemInfoHandler(activity) }

    override fun apis(): Array<String> {
        return arrayOf("getSystemInfo", "getSystemInfoSync")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getSystemInfo" -> handleGetSystemInfo(callback)
            else -> {
            }
        }
    }

    override fun invoke(event: String, param: JSONObject): String? {
        return when (event) {
            "getSystemInfoSync" -> getSystemInfoSync()
            else -> null
        }
    }

    private fun handleGetSystemInfo(callback: ICallback) {
        val systemInfo = systemInfoHandler.getSystemInfo()
        // A null result reports a cancel rather than a failure.
        if (systemInfo == null) {
            callback.onCancel()
        } else {
            callback.onSuccess(systemInfo)
        }
    }

    private fun getSystemInfoSync(): String? {
        // The sync result is the same object with errMsg set to getSystemInfoSync:ok; any
        // exception while building it returns null.
        return try {
            val systemInfo = systemInfoHandler.getSystemInfo()
            systemInfo?.put("errMsg", "getSystemInfoSync:ok").toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

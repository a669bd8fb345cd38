/*
 * Builds the list of gray-release parameters sent for an applet: SDK-collected device entries from
 * a shared map come first, followed by whatever the app handler returns for the appId,
 * concatenated without merging duplicate keys. addDeviceInfo must run first to fill the model,
 * system and runtime entries; until then only netType can appear.
 */
package com.syvonix.lib.applet.gray

import android.os.Build
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig

/**
 * 管理灰度相关的参数，来源有两种:
 * 1、通过[IAppletHandler.getGrayAppletVersionConfigs]配置
 * 2、SDK自带参数 phoneModels、aSysVer、aRunTimeVer、netType
 */
internal object GrayVersionManager {

    /**
     * SDK 自带的灰度参数
     * "phoneModels": 手机型号
     * "aSysVer": 操作系统版本
     * "aRunTimeVer": 小程序sdk的版本
     * "netType": 当前网络
     */
    private val deviceInfo = mutableMapOf<String, Any>()

    private fun addNetType() {
        // Throws if the application has not been set. When the type is null or unknown the map is
        // left untouched, so a netType stored earlier is still reported.
        val netType = NetworkUtils.getNetworkType(FinAppClient.application!!)?.lowercase()
        if (netType != null && netType != "unknown") {
            deviceInfo["netType"] = netType
        }
    }

    fun getGrayVersionConfigs(
        appId: String
    ): List<GrayAppletVersionConfig> {
        addNetType()
        val grayVersionConfigs = deviceInfo.map {
            GrayAppletVersionConfig(it.key, it.value)
        }.toMutableList()
        val result =
            grayVersionConfigs + (FinAppClient.appletHandler.getGrayAppletVersionConfigs(appId)
                ?: emptyList())
        FinAppTrace.d("GrayVersionManager", "grayAppletVersionConfigs : $result")
        return result
    }

    fun addDeviceInfo() {
        deviceInfo["phoneModels"] = Build.MODEL
        deviceInfo["aSysVer"] = Build.VERSION.RELEASE
        deviceInfo["aRunTimeVer"] = "2.39.5"
        addNetType()
    }
}

/*
 * Gathers the system version, IMEI, Wi-Fi MAC, UUID, IP address, app version name and code, and
 * package name into a new SuperviseInfo on each call. A fresh DeviceIdProvider is built every
 * time. Lookups that return null fall back to empty strings.
 */
package com.syvonix.lib.applet.supervise

import android.content.Context
import com.syvonix.lib.applet.modules.common.DeviceIdProvider
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.common.getAndroidSystemVersion
import com.syvonix.lib.applet.modules.supervise.model.SuperviseInfo
import com.syvonix.lib.applet.utils.AppVersionUtils

class SuperviseInfoBuilder(private val context: Context) {

    fun getSuperviseInfo(): SuperviseInfo {
        val deviceIdProvider = DeviceIdProvider(context)
        val packageName = context.packageName
        val androidSystemVersion = getAndroidSystemVersion()
        val imei = deviceIdProvider.getImei() ?: ""
        val wifiMac = deviceIdProvider.getWifiMac()
        val uuid = deviceIdProvider.getUuid()
        val ip = NetworkUtils.getIpAddress() ?: ""
        val versionName = AppVersionUtils.getVersionName(context) ?: ""
        val versionCode = AppVersionUtils.getVersionCode(context) ?: ""
        // Arguments are passed by position, and slots not collected here get empty strings, so
        // this order must follow SuperviseInfo's parameter order.
        return SuperviseInfo(
            androidSystemVersion,
            "",
            imei,
            wifiMac,
            "",
            "",
            "",
            "",
            uuid,
            ip,
            "",
            "",
            versionName,
            versionCode,
            packageName
        )
    }
}

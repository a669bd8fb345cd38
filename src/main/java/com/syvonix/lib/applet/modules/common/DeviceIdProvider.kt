package com.syvonix.lib.applet.modules.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import java.util.UUID

/** An id of this installation, made once and kept, which the store's requests carry. */
class DeviceIdProvider(private val context: Context) {

    fun getDeviceId(): String {
        val prefs = context.getSharedPreferences("fin_applet_device", Context.MODE_PRIVATE)
        return prefs.getString("deviceId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("deviceId", it).apply()
        }
    }

    /** The phone's IMEI; null where the platform does not give it to apps (Android 10 on) or without the permission. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.imei
    } catch (e: SecurityException) {
        null
    }

    /** The Wi-Fi MAC address the platform reports ("" with no Wi-Fi). */
    @SuppressLint("HardwareIds")
    @Suppress("DEPRECATION")
    fun getWifiMac(): String =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.connectionInfo?.macAddress.orEmpty()

    /** This installation's id. */
    fun getUuid(): String = getDeviceId()
}

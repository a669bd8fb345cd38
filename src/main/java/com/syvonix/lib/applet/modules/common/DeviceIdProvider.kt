package com.syvonix.lib.applet.modules.common

import android.content.Context
import java.util.UUID

/** An id of this installation, made once and kept, which the store's requests carry. */
class DeviceIdProvider(private val context: Context) {

    fun getDeviceId(): String {
        val prefs = context.getSharedPreferences("fin_applet_device", Context.MODE_PRIVATE)
        return prefs.getString("deviceId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("deviceId", it).apply()
        }
    }
}

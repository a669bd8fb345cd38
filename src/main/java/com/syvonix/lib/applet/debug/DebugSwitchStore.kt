/*
 * Persists a per-appId debug flag as a boolean keyed by the appId in one shared preferences file,
 * read back as false when never set.
 */
package com.syvonix.lib.applet.debug

import android.content.Context

/**
 * 用于记录某个 appId 的 debug 模式开关
 */
internal class DebugSwitchStore(private val context: Context, private val appId: String) {

    fun setEnabled(enabled: Boolean) {
        context.getSharedPreferences("applet_debug", Context.MODE_MULTI_PROCESS).edit().apply {
            putBoolean(appId, enabled)
            apply()
        }
    }

    fun isEnabled(): Boolean {
        return context.getSharedPreferences("applet_debug", Context.MODE_MULTI_PROCESS)
            .getBoolean(appId, false)
    }

    /**
     * Clears the whole file, so every appId's switch is reset, not just this one's.
     */
    fun clear() {
        context.getSharedPreferences("applet_debug", Context.MODE_MULTI_PROCESS).edit()
            .clear()
            .apply()
    }
}

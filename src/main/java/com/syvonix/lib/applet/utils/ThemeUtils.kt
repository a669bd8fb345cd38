package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.engine.AppService
import org.json.JSONObject

/**
 * Light and dark themes of applet screens: with the config's automatic dark mode the screens follow
 * the system's night mode, and an applet's app.json may give each theme its own page settings
 * ("theme": {"light": {...}, "dark": {...}}).
 */
object ThemeUtils {

    /** "dark" when the system is in night mode, else "light". */
    @JvmStatic
    fun getThemeMode(context: Context): String =
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"

    @JvmStatic
    fun isThemeEnabled(uiConfig: FinAppConfig.UIConfig?): Boolean = uiConfig?.isAutoAdaptDarkMode == true

    /** The settings the given app.json or page config has for the current theme. */
    @JvmStatic
    fun getThemeConfig(context: Context, config: JSONObject?): JSONObject? =
        config?.optJSONObject("theme")?.optJSONObject(getThemeMode(context))

    @JvmStatic
    fun applyUiConfig(delegate: AppCompatDelegate, uiConfig: FinAppConfig.UIConfig?) {
        delegate.localNightMode =
            if (isThemeEnabled(uiConfig)) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else AppCompatDelegate.MODE_NIGHT_NO
    }

    /** Tells the applet's service the theme it runs in. */
    @JvmStatic
    fun applyTheme(activity: Activity, appService: AppService, appConfig: AppConfig) {
        appService.sendToService("onThemeChange", JSONObject().put("theme", getThemeMode(activity)).toString())
    }
}

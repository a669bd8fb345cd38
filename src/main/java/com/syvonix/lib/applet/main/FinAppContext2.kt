package com.syvonix.lib.applet.main

import android.content.Context
import android.content.SharedPreferences
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import java.lang.ref.WeakReference

/**
 * The applet screen now in front and its settings; SDK code that has no screen at hand reads the
 * current applet's config here.
 */
object FinAppContext2 {

    private var current: WeakReference<FinAppHomeActivity>? = null

    @JvmStatic
    fun setCurrent(activity: FinAppHomeActivity) {
        current = WeakReference(activity)
    }

    private fun currentActivity(): FinAppHomeActivity? = current?.get()

    @JvmStatic
    fun hasFinAppConfig(): Boolean = currentActivity()?.finAppletContainer?.hasConfig() == true

    /** The current applet's config, or the host's when no applet screen is open. */
    @JvmStatic
    fun getFinAppConfig(): FinAppConfig =
        if (hasFinAppConfig()) currentActivity()!!.finAppletContainer.finAppConfig
        else checkNotNull(FinAppClient.finAppConfig) { "no applet config" }

    fun isAppletReady(): Boolean = hasFinAppConfig()

    fun appletConfig(): FinAppConfig = getFinAppConfig()

    /** Where an applet's cookies are kept. */
    @JvmStatic
    fun getCookieStore(appId: String): SharedPreferences {
        val context: Context = currentActivity() ?: checkNotNull(FinAppClient.application)
        return context.getSharedPreferences("fin_applet_cookie_$appId", Context.MODE_PRIVATE)
    }

    object AppletConfig {

        @JvmStatic
        fun getActivity(appletId: String?): FinAppHomeActivity? =
            currentActivity()?.takeIf { it.finAppletContainer.getAppId() == appletId }

        @JvmStatic
        fun getFinAppConfig(): FinAppConfig = FinAppContext2.getFinAppConfig()

        @JvmStatic
        fun getCurrentFinAppContext(): FinAppContext? = currentActivity()?.appContext
    }
}

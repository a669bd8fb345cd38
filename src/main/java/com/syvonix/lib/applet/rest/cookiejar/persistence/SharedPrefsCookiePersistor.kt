package com.syvonix.lib.applet.rest.cookiejar.persistence

import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

/** Keeps persistent cookies in the applet's cookie preferences. */
class SharedPrefsCookiePersistor(private val prefs: SharedPreferences) {

    private fun key(c: Cookie) = "${if (c.secure) "https" else "http"}://${c.domain}${c.path}|${c.name}"

    fun loadAll(): List<Cookie> = prefs.all.mapNotNull { (k, v) ->
        Cookie.parse(k.substringBefore('|').toHttpUrl(), v as? String ?: return@mapNotNull null)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        prefs.edit().apply { cookies.filter { it.persistent }.forEach { putString(key(it), it.toString()) } }.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        prefs.edit().apply { cookies.forEach { remove(key(it)) } }.apply()
    }
}

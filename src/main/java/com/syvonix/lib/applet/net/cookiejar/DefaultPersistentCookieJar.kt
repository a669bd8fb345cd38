package com.syvonix.lib.applet.net.cookiejar

import com.syvonix.lib.applet.net.cookiejar.cache.CookieCache
import com.syvonix.lib.applet.rest.cookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl

/** The cookie jar of one applet: cookies in memory, the persistent ones also in its preferences. */
class DefaultPersistentCookieJar(
    private val appId: String,
    private val cache: CookieCache,
    private val persistor: SharedPrefsCookiePersistor
) : PersistentCookieJar {

    init {
        cache.addAll(persistor.loadAll())
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = cache.all().filter { it.expiresAt < now }
        cache.removeAll { it in expired }
        persistor.removeAll(expired)
        return cache.all().filter { it.matches(url) }
    }

    override fun onAppStart(appId: String) {
        if (appId == this.appId) cache.removeAll { !it.persistent }
    }
}

package com.syvonix.lib.applet.net.cookiejar.cache

import okhttp3.Cookie

/** The cookies in use, one per name, domain and path. */
class CookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    private fun key(c: Cookie) = "${c.name}|${c.domain}|${c.path}"

    @Synchronized
    fun addAll(list: Collection<Cookie>) = list.forEach { cookies[key(it)] = it }

    @Synchronized
    fun all(): List<Cookie> = cookies.values.toList()

    @Synchronized
    fun removeAll(predicate: (Cookie) -> Boolean) = cookies.values.removeAll(predicate)
}

package com.syvonix.lib.applet.api.request

import com.syvonix.lib.applet.externallib.okhttp3.Headers
import com.syvonix.lib.applet.externallib.okhttp3.Interceptor
import com.syvonix.lib.applet.externallib.okhttp3.Response

/**
 * Writes the given Cookie value onto each outgoing request, replacing any cookie already set on
 * the chain.
 */
internal class CookieInterceptor(private val headers: Headers) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .k("Cookie", headers.get("Cookie")!!)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}

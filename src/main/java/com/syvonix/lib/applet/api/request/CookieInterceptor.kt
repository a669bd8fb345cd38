/*
 * Sets each outgoing request's Cookie header to the Cookie value held in the constructor's
 * headers, then hands the rewritten request on down the OkHttp chain.
 */
package com.syvonix.lib.applet.api.request

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

internal class CookieInterceptor(private val headers: Headers) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .header("Cookie", headers.get("Cookie")!!)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}

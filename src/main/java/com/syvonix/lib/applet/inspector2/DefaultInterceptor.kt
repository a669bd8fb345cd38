package com.syvonix.lib.applet.inspector2

import com.syvonix.xlog.FLog
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each call an applet makes and its answer, for the SDK's network inspection. */
class DefaultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        FLog.d("DefaultInterceptor", "${request.method} ${request.url} -> ${response.code}")
        return response
    }
}

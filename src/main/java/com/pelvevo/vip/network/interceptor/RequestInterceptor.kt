/*
 * Attaches the saved login token as a bearer Authorization header to each request passing through
 * this interceptor. The token is read from MMKV on every call, so a token saved or cleared later
 * applies to the next request.
 */
package com.pelvevo.vip.network.interceptor

import com.blankj.utilcode.util.StringUtils
import com.tencent.mmkv.MMKV
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RequestInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token: String? = MMKV.defaultMMKV().decodeString("token")
        var request = chain.request()
        // isEmpty treats null and a zero-length string alike, so with no stored token the request
        // goes out unchanged and without the header.
        if (StringUtils.isEmpty(token)) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request
                .newBuilder()
                .addHeader("Authorization", "bearer $token")
                .build()
        )
    }
}

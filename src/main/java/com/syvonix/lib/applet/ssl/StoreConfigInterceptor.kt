package com.syvonix.lib.applet.ssl

import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.file.HttpClientConfig
import com.syvonix.lib.applet.vendor.okhttp3.HttpUrl
import com.syvonix.lib.applet.vendor.okhttp3.Interceptor
import com.syvonix.lib.applet.vendor.okhttp3.Request
import com.syvonix.lib.applet.vendor.okhttp3.Response
import java.util.Locale

internal class StoreConfigInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        val storeConfigJson = request.header("fin-applet-store-config-json")
        val config = try {
            gSon.fromJson(storeConfigJson, FinStoreConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        builder.removeHeader("fin-applet-store-config-json")

        if (config == null) {
            HttpClientConfig.addDefaultHeaders(builder)
        } else {
            val apiServer = request.url().encodedPath().let {
                if (it.contains("runtime/data-report/apm/private")) {
                    config.apmServer
                } else {
                    config.apiServer
                }
            }
            if (apiServer.isNullOrEmpty()) {
                HttpClientConfig.addCommonHeaders(builder, config.sdkKey, config.fingerprint, config.cryptType)
            } else {
                // Swap everything before the mop api path for the store's own server
                val url = HttpUrl.t(
                    request.url().toString().let {
                        it.replace(
                            it.substringBefore("/api/v1/mop/", it.substringBefore("/api/v2/mop/")),
                            apiServer
                        )
                    }
                )
                HttpClientConfig.addCommonHeaders(builder, config.sdkKey, config.fingerprint, config.cryptType)
                builder.url(url)
            }
        }

        val locale = Locale.getDefault()
        builder.f("lang", locale.language)
        val newRequest = builder.build()

        return chain.proceed(newRequest)
    }
}

/*
 * Rewrites each outgoing request using a store config JSON that callers place in a private header.
 * The header is always removed, and common headers are added with the config's key, fingerprint
 * and crypt type. The part of the URL before the API path may be swapped for the store's server.
 * Every request also gets a lang header from the default locale.
 */
package com.syvonix.lib.applet.ssl

import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.file.addCommonHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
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

        // A missing header or unparsable JSON gives null, and the request then gets common headers
        // without store values.
        if (config == null) {
            builder.addCommonHeaders()
        } else {
            val apiServer = request.url.encodedPath.let {
                if (it.contains("runtime/data-report/apm/private")) {
                    config.apmServer
                } else {
                    config.apiServer
                }
            }
            if (apiServer.isNullOrEmpty()) {
                builder.addCommonHeaders(config.sdkKey, config.fingerprint, config.cryptType)
            } else {
                // Swap everything before the mop api path for the store's own server
                val url = request.url.toString().let {
                        // The part before /api/v1/mop/ is replaced, or the part before
                        // /api/v2/mop/ when v1 is absent, and with neither marker the whole URL
                        // becomes apiServer.
                        it.replace(
                            it.substringBefore("/api/v1/mop/", it.substringBefore("/api/v2/mop/")),
                            apiServer
                        )
                    }.toHttpUrl()
                builder.addCommonHeaders(config.sdkKey, config.fingerprint, config.cryptType)
                builder.url(url)
            }
        }

        val locale = Locale.getDefault()
        builder.header("lang", locale.language)
        val newRequest = builder.build()

        return chain.proceed(newRequest)
    }
}

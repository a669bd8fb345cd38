/*
 * Holds two lazily built Retrofit clients with the same OkHttp setup, one rooted at the v1 mop API
 * path and one at v2. Each getter uses double-checked locking on one shared lock, so each client
 * is created at most once until reset clears both. Requests pass StoreConfigInterceptor before
 * GzipRequestInterceptor, so store headers and URL rewriting are applied before the body is
 * compressed.
 */
package com.syvonix.lib.applet.ssl

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.file.addHttpLoggingInterceptor
import com.syvonix.lib.applet.file.sslSocketCompat
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object RetrofitHolder {

    @Volatile private var apiV1Instance: Retrofit? = null
    @Volatile private var apiV2Instance: Retrofit? = null

    private val lock = Any()
    /**
     * Evaluated once, on first use: it takes the applet's config if the applet is ready and the
     * client's global config otherwise, and reset does not clear it, so rebuilt clients reuse the
     * same config.
     */
    private val finAppConfigLazy = lazy {
        val appContext = FinAppContext2
        if (appContext.isAppletReady()) {
            appContext.appletConfig()
        } else {
            FinAppClient.finAppConfig!!
        }
    }
    private val finAppConfig by finAppConfigLazy

    fun getApiV1(): Retrofit = loadApiV1()

    fun getApiV2(): Retrofit = loadApiV2()

    private fun loadApiV1(): Retrofit {
        // The volatile read skips locking once a client exists, and the second check under the
        // lock keeps two threads from both creating one.
        return apiV1Instance ?: synchronized(lock) {
            if (apiV1Instance == null) {
                createRetrofit(false).apply {
                    apiV1Instance = this
                }
            }

            return apiV1Instance!!
        }
    }

    private fun loadApiV2(): Retrofit {
        return apiV2Instance ?: synchronized(lock) {
            if (apiV2Instance == null) {
                createRetrofit(true).apply {
                    apiV2Instance = this
                }
            }

            return apiV2Instance!!
        }
    }

    private fun createRetrofit(isApiV2: Boolean): Retrofit {
        return Retrofit.Builder().apply {
            client(OkHttpClient.Builder().apply {
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)

                addInterceptor(StoreConfigInterceptor())
                addInterceptor(GzipRequestInterceptor())

                addHttpLoggingInterceptor(finAppConfig.isDebugMode)
                sslSocketCompat()
            }.build()
            )
            baseUrl("${finAppConfig.finStoreConfigs.firstOrNull()?.apiServer}${if (isApiV2) "/api/v2/mop/" else "/api/v1/mop/"}")
            addConverterFactory(GsonConverterFactory.create())
        }.build()
    }

    fun reset() {
        synchronized(lock) {
            apiV1Instance = null
            apiV2Instance = null
        }
    }
}

/*
 * Configures OkHttp clients and requests for applet networking: SDK headers, TLS built on the
 * platform's default trust store, optional logging, a TLS 1.2 fallback for old devices and one
 * cookie jar per applet. Each builder extension changes and returns the same builder, so they can
 * be chained in any order before build(). Jars are cached for the whole process by appId, so every
 * client built for one applet shares its cookies.
 */
@file:JvmName("HttpClientConfig")

package com.syvonix.lib.applet.file

import android.os.Build
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.ssl.TlsSocketFactory
import com.syvonix.lib.applet.net.cookiejar.DefaultPersistentCookieJar
import com.syvonix.lib.applet.net.cookiejar.PersistentCookieJar
import com.syvonix.lib.applet.net.cookiejar.cache.CookieCache
import com.syvonix.lib.applet.rest.cookiejar.persistence.SharedPrefsCookiePersistor
import com.syvonix.xlog.FLog
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

val cookieJarMap by lazy { mutableMapOf<String, PersistentCookieJar>() }

fun Request.Builder.addNonBlankHeader(name: String, value: String?): Request.Builder {
    // Null, empty or whitespace-only values are skipped rather than sent as empty headers.
    if (value.isNullOrBlank()) return this
    header(name, value)
    return this
}

fun Request.Builder.addCommonHeaders(sdkKey: String? = null, fingerprint: String? = null, encryptionType: String? = null): Request.Builder {
    // header() replaces any earlier value of the same name. A null key is still sent, as an empty
    // value, and a null encryption type falls back to MD5.
    header("mop-sdk-key", sdkKey ?: "")
    header("mop-sdk-version", "android_2.39.5")
    header("mop-encryption-type", encryptionType ?: "MD5")
    header("Connection", "close")
    addNonBlankHeader("mop-sdk-fingerprint", fingerprint)
    return this
}

/**
 * Setup failures are rethrown as RuntimeException, so a broken security provider fails when the
 * client is configured. Host names are checked by the default HttpsURLConnection verifier.
 */
fun OkHttpClient.Builder.ignoreCertAuth(): OkHttpClient.Builder {
    // Use the platform's default trust manager to validate certificate chains
    val trustManager = try {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trust anchors.
        trustManagerFactory.init(null as KeyStore?)
        trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    } catch (e: GeneralSecurityException) {
        throw RuntimeException(e)
    }
    // Create an ssl socket factory with the default trust manager
    val sslSocketFactory = try {
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf(trustManager), null)
        sslContext.socketFactory
    } catch (e: GeneralSecurityException) {
        throw RuntimeException(e)
    }
    sslSocketFactory(sslSocketFactory, trustManager)
    hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
    return this
}

/**
 * With a null appId the error is logged and the builder keeps OkHttp's default of storing no
 * cookies.
 */
fun OkHttpClient.Builder.setCookieJar(appContext: FinAppContext): OkHttpClient.Builder {
    val appId = appContext.appId
    FLog.i("OkHttp", "setCookieJar appId:$appId")
    if (appId != null) {
        val cookieJar = getOrCreateCookieJar(appId)
        cookieJar(cookieJar)
    } else {
        FLog.e("OkHttp", "appId should not be null!")
    }
    return this
}

fun OkHttpClient.Builder.addHttpLoggingInterceptor(
    enableLogging: Boolean,
    level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY
): OkHttpClient.Builder {
    if (enableLogging) {
        addInterceptor(HttpLoggingInterceptor().apply {
            setLevel(level)
        })
    }
    return this
}

/**
 * Synchronized so that concurrent setup for one appId cannot create two jars. Each jar keeps
 * cookies in a CookieCache and persists them through a SharedPrefsCookiePersistor over the store
 * that FinAppContext2 returns for that appId.
 */
@Synchronized
private fun getOrCreateCookieJar(appId: String): PersistentCookieJar {
    var cookieJar = cookieJarMap[appId]
    if (cookieJar == null) {
        cookieJar = DefaultPersistentCookieJar(
            appId,
            CookieCache(), SharedPrefsCookiePersistor(FinAppContext2.getCookieStore(appId))
        )
        cookieJarMap[appId] = cookieJar
    }
    return cookieJar
}

fun OkHttpClient.Builder.sslSocketCompat(): OkHttpClient.Builder {
    // Runs only below API 21, where TLS 1.2 is not enabled by default; newer devices get the
    // builder back unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        try {
            val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }.trustManagers.first { it is X509TrustManager } as X509TrustManager
            sslSocketFactory(TlsSocketFactory(), trustManager)

            // Specs are tried in order: modern suites limited to TLS 1.2, then the compatible
            // spec. CLEARTEXT still allows plain http URLs.
            val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .apply { tlsVersions(TlsVersion.TLS_1_2) }.build()
            val specs: MutableList<ConnectionSpec> = ArrayList()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)
            connectionSpecs(specs)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }
    return this
}

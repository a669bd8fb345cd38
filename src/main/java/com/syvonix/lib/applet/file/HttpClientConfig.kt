@file:JvmName("HttpClientConfig")

package com.syvonix.lib.applet.file

import android.os.Build
import com.syvonix.lib.applet.d.d.a_2
import com.syvonix.lib.applet.d.d.f0
import com.syvonix.lib.applet.d.d.h0
import com.syvonix.lib.applet.d.d.s
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.net.Tls12SocketFactory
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

fun a_2.a_3.addNonBlankHeader(name: String, value: String?): a_2.a_3 {
    if (value.isNullOrBlank()) return this
    f(name, value)
    return this
}

fun a_2.a_3.addCommonHeaders(sdkKey: String? = null, fingerprint: String? = null, encryptionType: String? = null): a_2.a_3 {
    f("mop-sdk-key", sdkKey ?: "")
    f("mop-sdk-version", "android_2.39.5")
    f("mop-encryption-type", encryptionType ?: "MD5")
    f("Connection", "close")
    addNonBlankHeader("mop-sdk-fingerprint", fingerprint)
    return this
}

fun h0.b.ignoreCertAuth(): h0.b {
    // Use the platform's default trust manager to validate certificate chains
    val trustManager = try {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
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
    j(sslSocketFactory, trustManager)
    h(HttpsURLConnection.getDefaultHostnameVerifier())
    return this
}

fun h0.b.setCookieJar(appContext: FinAppContext): h0.b {
    val appId = appContext.appId
    FLog.i("OkHttp", "setCookieJar appId:$appId")
    if (appId != null) {
        val cookieJar = getOrCreateCookieJar(appId)
        b(cookieJar)
    } else {
        FLog.e("OkHttp", "appId should not be null!")
    }
    return this
}

fun h0.b.addHttpLoggingInterceptor(
    enableLogging: Boolean,
    level: com.syvonix.lib.applet.d.d.j0.a_2.a_3 = com.syvonix.lib.applet.d.d.j0.a_2.a_3.BODY
): h0.b {
    if (enableLogging) {
        m(com.syvonix.lib.applet.d.d.j0.a_2().apply {
            b(level)
        })
    }
    return this
}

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

fun h0.b.sslSocketCompat(): h0.b {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        try {
            val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            i(Tls12SocketFactory())

            val cs = s.a_2(s.g)
                .apply { b(f0.TLS_1_2) }.e()
            val specs: MutableList<s> = ArrayList()
            specs.add(cs)
            specs.add(s.h)
            specs.add(s.i)
            f(specs)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }
    return this
}

package com.syvonix.lib.applet.net

import com.syvonix.lib.applet.file.setCookieJar
import com.syvonix.lib.applet.main.FinAppContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/** The HTTP client of one applet: its calls share connections and the applet's cookie jar. */
class OkHttpUtil(appContext: FinAppContext) {

    private val client: OkHttpClient by lazy { OkHttpClient.Builder().setCookieJar(appContext).build() }

    fun getOkHttpClient(): OkHttpClient = client

    fun clientBuilder(): OkHttpClient.Builder = client.newBuilder()

    fun newCall(request: Request): Call = client.newCall(request)
}

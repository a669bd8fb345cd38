package com.syvonix.lib.applet.ssl

import com.syvonix.lib.applet.vendor.okhttp3.Interceptor
import com.syvonix.lib.applet.vendor.okhttp3.RequestBody
import com.syvonix.lib.applet.vendor.okhttp3.Response
import com.syvonix.lib.applet.vendor.okio.Buffer
import com.syvonix.lib.applet.vendor.okio.BufferedSink
import com.syvonix.lib.applet.vendor.okio.GzipSink
import com.syvonix.lib.applet.vendor.okio.Okio

internal class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (originalRequest.body() == null) {
            return chain.proceed(originalRequest)
        }

        if ("gzip" != originalRequest.header("Content-Encoding")) {
            return chain.proceed(originalRequest)
        }

        val builder = originalRequest.newBuilder()
        builder.method(originalRequest.method(), gzipBody(bufferBody(originalRequest.body())))
        return chain.proceed(builder.build())
    }

    private fun gzipBody(body: RequestBody): RequestBody {
        val buffer = Buffer()
        body.writeTo(buffer)
        return object : RequestBody() {
            override fun contentType() = body.contentType()

            override fun contentLength() = buffer.Z()

            override fun writeTo(sink: BufferedSink) {
                val data = buffer.a0()
                sink.a(data)
            }
        }
    }

    private fun bufferBody(body: RequestBody?): RequestBody {
        return object : RequestBody() {
            override fun contentType() = body?.contentType()

            override fun contentLength() = -1L

            override fun writeTo(sink: BufferedSink) {
                val buffer = Okio.buffer(GzipSink(sink))
                body?.writeTo(buffer)
                buffer.close()
            }
        }
    }
}

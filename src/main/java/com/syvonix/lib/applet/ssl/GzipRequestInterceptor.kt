/*
 * Compresses request bodies with gzip only when the request already carries a Content-Encoding:
 * gzip header, and passes requests without a body, or with any other encoding, through unchanged.
 */
package com.syvonix.lib.applet.ssl

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

internal class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (originalRequest.body == null) {
            return chain.proceed(originalRequest)
        }

        if ("gzip" != originalRequest.header("Content-Encoding")) {
            return chain.proceed(originalRequest)
        }

        val builder = originalRequest.newBuilder()
        // bufferBody wraps the original so that writing it streams through a GzipSink, and
        // gzipBody writes that wrapper once into memory, so the compressed bytes have a known
        // length.
        builder.method(originalRequest.method, gzipBody(bufferBody(originalRequest.body)))
        return chain.proceed(builder.build())
    }

    private fun gzipBody(body: RequestBody): RequestBody {
        val buffer = Buffer()
        body.writeTo(buffer)
        return object : RequestBody() {
            override fun contentType() = body.contentType()

            // The compressed size, replacing the -1 of the streaming wrapper.
            override fun contentLength() = buffer.size

            override fun writeTo(sink: BufferedSink) {
                // snapshot does not consume the buffer, so writeTo can run more than once.
                val data = buffer.snapshot()
                sink.write(data)
            }
        }
    }

    private fun bufferBody(body: RequestBody?): RequestBody {
        return object : RequestBody() {
            override fun contentType() = body?.contentType()

            override fun contentLength() = -1L

            override fun writeTo(sink: BufferedSink) {
                val buffer = GzipSink(sink).buffer()
                body?.writeTo(buffer)
                buffer.close()
            }
        }
    }
}

package com.syvonix.lib.applet.utils

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ForwardingSink
import okio.ForwardingSource
import okio.buffer

/** Reports the progress of the response bodies a client reads. */
object ProgressUtils {

    @JvmStatic
    fun attach(builder: OkHttpClient.Builder, listener: ProgressListener): OkHttpClient = builder
        .addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            response.newBuilder().body(ProgressResponseBody(response.body!!, listener)).build()
        }
        .build()

    private class ProgressResponseBody(private val body: ResponseBody, private val listener: ProgressListener) : ResponseBody() {

        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var read = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val n = super.read(sink, byteCount)
                    if (n > 0) read += n
                    listener.onProgress(read, body.contentLength(), n == -1L)
                    return n
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source
    }
}

/** A request body that reports the bytes written of it. */
class ProgressRequestBody(private val body: RequestBody, private val listener: ProgressListener) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onProgress(written, total, written == total)
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}

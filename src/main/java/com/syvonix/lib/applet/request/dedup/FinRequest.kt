/*
 * Pairs a deduplication key with an OkHttp request and an optional callback for the shared result.
 */
package com.syvonix.lib.applet.request.dedup

import com.syvonix.lib.applet.interfaces.FinCallback
import okhttp3.Request

class FinRequest<T>(
    val key: String,
    val request: Request,
    val callback: FinCallback<T>? = null
) {

    override fun toString(): String {
        return "FinRequest(key='$key', request=$request, callback=$callback)"
    }

}

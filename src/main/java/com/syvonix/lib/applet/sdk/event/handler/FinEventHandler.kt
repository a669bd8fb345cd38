package com.syvonix.lib.applet.sdk.event.handler

/** Receives the answer to an event a page raised: data is the result, or a String error. */
interface FinEventHandler {
    fun invoke(event: String, callbackId: String?, data: Any?)
}

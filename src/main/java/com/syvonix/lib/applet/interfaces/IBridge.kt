package com.syvonix.lib.applet.interfaces

import android.webkit.ValueCallback

/**
 * The bridge between the applet's JavaScript and the SDK: the service's and pages' invoke, publish
 * and callback calls, and the SDK's way of running JavaScript in them.
 */
interface IBridge {

    fun invoke(event: String?, params: String?, callbackId: String?)

    fun invoke(event: String?, params: String?): String?

    fun publish(event: String?, params: String?, viewIds: String?)

    fun callback(callbackId: String?, result: String?)

    fun webInvoke(event: String?, params: String?, callbackId: String?)

    fun webPublish(event: String?, params: String?, viewIds: String?)

    fun webCallback(callbackId: String?, result: String?)

    /** Runs script in the JavaScript side; forDebugger marks script the debugger sent. */
    fun evaluateJs(js: String, forDebugger: Boolean = false) {}

    fun evaluateJsWithCallback(js: String?, callback: ValueCallback<String>?) {}

    fun onStatus(code: Int) {}

    fun onRelease() {}
}

package com.syvonix.lib.applet.client

import android.util.Log

/**
 * The applet SDK's log: debug lines only when logging is on, errors and warnings always.
 */
object FinAppTrace {

    @JvmStatic
    var isLogEnable: Boolean = true

    @JvmStatic
    fun d(msg: String?) = d("FinAppTrace", msg)

    @JvmStatic
    fun d(tag: String, msg: String?) {
        if (isLogEnable) Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) = e("FinAppTrace", msg)

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}

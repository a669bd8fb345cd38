package com.syvonix.xlog

import android.util.Log

/** The SDK's log, filtered by the level the applet's config sets (XLogManager). */
object FLog {

    @JvmStatic
    fun d(tag: String, msg: String?) {
        if (XLogManager.getInstance().isLoggable(Log.DEBUG)) Log.d(tag, msg.orEmpty())
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (XLogManager.getInstance().isLoggable(Log.INFO)) Log.i(tag, msg.orEmpty())
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        if (XLogManager.getInstance().isLoggable(Log.WARN)) Log.w(tag, msg.orEmpty())
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.orEmpty())
    }
}

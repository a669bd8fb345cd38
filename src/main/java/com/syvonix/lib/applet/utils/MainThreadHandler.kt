package com.syvonix.lib.applet.utils

import android.os.Handler
import android.os.Looper

/** The main thread's handler. */
object MainThreadHandler {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getHandler(): Handler = mainHandler

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}

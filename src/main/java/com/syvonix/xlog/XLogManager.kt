package com.syvonix.xlog

import android.content.Context
import android.util.Log
import java.io.File

/**
 * The applet's log settings: which applet logs, where its log files go, from which level, and
 * how long old log files are kept.
 */
class XLogManager private constructor() {

    private var level = Log.DEBUG
    var appId: String? = null
        private set
    var logDir: File? = null
        private set

    fun setup(context: Context, appId: String?, dir: String?) {
        this.appId = appId
        logDir = if (dir.isNullOrBlank()) File(context.filesDir, "finapplet/xlog") else File(dir)
    }

    /** 0 logs everything; higher values silence levels below android.util.Log's value minus 1. */
    fun setLogLevel(logLevel: Int) {
        level = Log.VERBOSE + logLevel
    }

    /** Removes log files older than the given number of seconds. */
    fun setMaxAliveTime(seconds: Long) {
        val limit = System.currentTimeMillis() - seconds * 1000
        logDir?.listFiles()?.filter { it.lastModified() < limit }?.forEach { it.delete() }
    }

    fun isLoggable(priority: Int): Boolean = priority >= level

    companion object {
        private val INSTANCE = XLogManager()

        @JvmStatic
        fun getInstance(): XLogManager = INSTANCE
    }
}

package com.syvonix.lib.applet.utils

import java.io.Closeable

/** Closes streams, ignoring failures to close. */
object IoUtil {

    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        closeables.forEach {
            try {
                it?.close()
            } catch (ignored: Exception) {
            }
        }
    }
}

/** Closes this stream and the others given, ignoring failures to close. */
fun Closeable?.closeSafely(vararg others: Closeable?) {
    IoUtil.closeQuietly(this, *others)
}

package com.syvonix.lib.applet.utils

/** Told as the bytes of a body are read or written; totalBytes is -1 when unknown. */
interface ProgressListener {
    fun onProgress(bytesWritten: Long, totalBytes: Long, done: Boolean)
}

package com.syvonix.lib.applet.utils

/** Steps of unpacking an archive. */
interface ZipCallback {
    fun onStarted()
    fun onSuccess()
    fun onFailure(message: String?)
}

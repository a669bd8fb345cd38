/*
 * Error handler that only prints the throwable's stack trace.
 */
package com.syvonix.lib.applet.media.video.player

internal object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}

/*
 * Runs one action over a list's items; PlayerContext posts it to dispatch listener events on the
 * main thread.
 */
package com.syvonix.lib.applet.media.video.player

import com.syvonix.lib.applet.file.ext.forEachItem

internal class ListenerDispatchRunnable<T>(
    private val list: List<T>,
    private val action: (T) -> Unit
) : Runnable {
    override fun run() {
        list.forEachItem(action)
    }
}

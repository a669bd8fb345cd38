/*
 * Passes each produced File unchanged to the wrapped callback, adding no behavior of its own.
 */
package com.syvonix.lib.applet.canvas.draw

import java.io.File

internal class FileCallbackAdapter(
    private val callback: Function1<File, Unit>
) : Function1<File, Unit> {

    override fun invoke(file: File) {
        callback(file)
    }
}

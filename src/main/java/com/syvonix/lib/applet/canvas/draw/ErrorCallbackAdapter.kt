/*
 * Prints the throwable's stack trace first, then forwards it unchanged to the wrapped callback.
 */
package com.syvonix.lib.applet.canvas.draw

internal class ErrorCallbackAdapter(
    private val callback: Function1<Throwable, Unit>
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        callback(throwable)
    }
}

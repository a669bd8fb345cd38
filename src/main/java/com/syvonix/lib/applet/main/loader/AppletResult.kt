package com.syvonix.lib.applet.main.loader

/**
 * Outcome of a loading step: its data, or the error that stopped it.
 */
data class AppletResult<out R, out E>(val data: R?, val error: E?) {

    val isSuccess: Boolean
        get() = error == null && data != null

    val value: R?
        get() = data

    fun isFailure(): Boolean = !isSuccess

    fun doOnSuccess(action: (R) -> Unit): AppletResult<R, E> {
        if (isSuccess) action(data!!)
        return this
    }
}

/*
 * Queue entry holding a route name and key; handling is delegated to its handler.
 */
package com.syvonix.lib.applet.main.apievent

data class FinAppletApiEvent (
    val name: String,
    val key: String,
    val isKeyEvent: Boolean,
    private val handler: ApiEventHandler
) {

    fun handle(): Boolean {
        return handler.handle(this)
    }

}

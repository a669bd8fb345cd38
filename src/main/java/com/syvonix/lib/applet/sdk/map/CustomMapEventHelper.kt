package com.syvonix.lib.applet.sdk.map

/** The host's own map handler, when it set one. */
object CustomMapEventHelper {

    private var eventHandler: CustomMapEventHandler? = null

    @JvmStatic
    fun getEventHandler(): CustomMapEventHandler? = eventHandler

    @JvmStatic
    fun setEventHandler(handler: CustomMapEventHandler?) {
        eventHandler = handler
    }
}

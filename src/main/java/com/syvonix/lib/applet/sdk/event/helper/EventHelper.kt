package com.syvonix.lib.applet.sdk.event.helper

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import java.lang.ref.WeakReference

/**
 * Where the host's events for applets are delivered: the applet screen registered last, and the
 * host's handlers of events that pages raise (maps, WebRTC), by event name.
 */
object EventHelper {

    private var screen: WeakReference<FinAppHomeActivity>? = null

    private val hostHandlers = HashMap<String, (params: String, callbackId: String?, answer: FinEventHandler) -> Unit>()

    @JvmStatic
    fun register(activity: FinAppHomeActivity) {
        screen = WeakReference(activity)
    }

    /** The host serves [event]: it answers through the page's handler. */
    @JvmStatic
    fun registerHostHandler(event: String, handler: (params: String, callbackId: String?, answer: FinEventHandler) -> Unit) {
        hostHandlers[event] = handler
    }

    /** Hands a page's event to the host handler of its name; without one the event is logged and dropped. */
    @JvmStatic
    fun dispatchEvent(event: String, params: String, callbackId: String?, handler: FinEventHandler, signature: String) {
        val hostHandler = hostHandlers[event]
        if (hostHandler == null) {
            FinAppTrace.e("EventHelper", "no host handler for $event")
            return
        }
        hostHandler(params, callbackId, handler)
    }

    /** Tells the host about something that happened in a page (e.g. maps it should release). */
    @JvmStatic
    fun notifyEvent(event: String, data: Any?, callbackId: String?, signature: String) {
        FinAppTrace.d("EventHelper", "notify $event $data")
    }
}

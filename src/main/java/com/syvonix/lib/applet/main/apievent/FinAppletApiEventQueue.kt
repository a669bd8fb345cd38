/*
 * Wraps a LinkedList: key events go to the front, other events to the back.
 */
package com.syvonix.lib.applet.main.apievent

import java.util.LinkedList

class FinAppletApiEventQueue {

    val events by lazy {
        LinkedList<FinAppletApiEvent>()
    }

    val isEmpty
        get() = events.isEmpty()

    fun enqueueFirst(finAppletApiEvent: FinAppletApiEvent) {
        events.addFirst(finAppletApiEvent)
    }

    fun enqueueLast(finAppletApiEvent: FinAppletApiEvent) {
        events.addLast(finAppletApiEvent)
    }

    /**
     * Throws on an empty list, so processEvents checks isEmpty first.
     */
    fun dequeue(): FinAppletApiEvent {
        return events.removeFirst()
    }
}

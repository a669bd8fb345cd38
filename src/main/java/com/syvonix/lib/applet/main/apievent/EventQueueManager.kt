/*
 * Runs route events such as navigateTo or switchTab one at a time. postEvent drops names outside
 * finAppletApiEventTypes, queues the rest, and processEvents makes the head of the queue the
 * currentEvent and runs its handler. An event whose handler returns true stays current until
 * cancelEvent is called with its key.
 */
package com.syvonix.lib.applet.main.apievent

import android.os.Looper
import com.syvonix.lib.applet.client.FinAppTrace

// 维护小程序发送过来的默认跳转路由事件
class EventQueueManager {

    private val queue by lazy {
        FinAppletApiEventQueue()
    }
    /**
     * While this is non-null, processEvents starts no other event.
     */
    private var currentEvent: FinAppletApiEvent? = null
    /**
     * Set by the first key event and never cleared in this class; until then a non-key event is
     * queued but not started.
     */
    private var handling: Boolean = false

    fun postEvent(event: FinAppletApiEvent, onFailure: () -> Unit) {
        enqueueEvent(event, onFailure)
    }

    fun cancelEvent(key: String) {
        // A key that matches only a queued event is ignored, and that event stays queued.
        if (currentEvent?.key == key) {
            finishCurrentEvent()
        }
    }

    private fun isRouteEvent(event: FinAppletApiEvent): Boolean {
        val name = event.name
        return if (name.isNullOrBlank()) false
        else finAppletApiEventTypes.contains(name)
    }

    private fun enqueueEvent(event: FinAppletApiEvent, onFailure: () -> Unit) {
        FinAppTrace.d(TAG, "addEvent $event")
        val isRouteEvent = isRouteEvent(event)
        if (!isRouteEvent) {
            onFailure()
            return
        }
        isMainThread()
        if (event.isKeyEvent) {
            // Key events jump ahead of waiting events: queue [A] plus key event K gives [K, A]. K
            // still waits for any current event to finish.
            queue.enqueueFirst(event)
            handling = true
            processEvents()
        } else {
            if (queue.isEmpty) {
                queue.enqueueLast(event)
                if (handling) {
                    processEvents()
                }
            } else {
                queue.enqueueLast(event)
            }
        }
    }

    private fun processEvents() {
        isMainThread()

        if (queue.isEmpty) {
            FinAppTrace.d(TAG, "handleEvents queue is empty")
            return
        }

        if (currentEvent != null) {
            FinAppTrace.d(TAG, "handleEvents handlingEvent is $currentEvent")
            return
        }

        currentEvent = queue.dequeue()
        FinAppTrace.d(TAG, "handleEvents ${currentEvent?.name}")
        val result = currentEvent?.handle() ?: false
        FinAppTrace.d(TAG, "handleEvents handle result $result")

        // False means the handler is already done, so the next event starts at once.
        if (!result) {
            finishCurrentEvent()
        }
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    private fun finishCurrentEvent() {
        currentEvent = null
        processEvents()
    }

    companion object {
        private const val TAG = "EventQueueManager"
    }
}

package com.syvonix.lib.applet.main.event

import com.syvonix.xlog.FLog

/** The launch steps of each applet and when they happened. */
class FinAppletEventManager {

    private val events = mutableMapOf<String, MutableList<Pair<String, Long>>>()

    fun recordEvent(appId: String?, eventName: String, time: Long) {
        FLog.d("FinAppletEvent", "$appId $eventName $time")
        events.getOrPut(appId.orEmpty()) { mutableListOf() }.add(eventName to time)
    }

    fun recordPackageEvent(appId: String?, path: String, eventName: String, time: Long) {
        recordEvent(appId, "$eventName:$path", time)
    }

    fun getEvents(appId: String?): List<Pair<String, Long>> = events[appId.orEmpty()].orEmpty()
}

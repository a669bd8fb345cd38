/*
 * Measures how long each applet launch phase takes by pairing an ending event with an earlier
 * event recorded for the same appId and logging the time between them. Events are kept per appId
 * in arrival order, and a "start" event clears that app's list, so matches only see the current
 * launch. record handles the main launch events, and recordSubPackage adds the package name to
 * sub-package event names so each package's start and end are paired separately.
 */
package com.syvonix.lib.applet.performance2

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.ext.forEachItem
import com.syvonix.lib.applet.main.event.AppletEvent
import java.text.SimpleDateFormat
import java.util.Locale

internal class AppletPerformanceTracker {

    /**
     * Holds each appId's events in the order they arrived since its last "start"; a list is
     * created the first time an app reports anything.
     */
    private val appletEvents by lazy { HashMap<String, MutableList<AppletEvent>>() }
    /**
     * Used only for the wall-clock line logged when a launch starts.
     */
    private val format by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault())
    }

    /**
     * With a previous name, scans the whole list and logs currEventTime minus the timestamp of
     * every event with that name, so two matches give two lines and none gives no line. With a
     * null or blank name, it measures from the last recorded event, or from 0 when the list is
     * empty. Callers run it before adding the current event; otherwise lastOrNull would return
     * that event and the cost would be 0.
     */
    private fun logCost(appId: String, appletEventList: MutableList<AppletEvent>, previousEventName: String?, currEventTime: Long, currEventName: String) {
        if (previousEventName.isNullOrBlank()) {
            FinAppTrace.d(TAG, "$appId $currEventName cost time : ${currEventTime - (appletEventList.lastOrNull()?.timestamp ?: 0L)}")
        } else {
            appletEventList.forEachItem { event ->
                if (previousEventName == event.eventName) {
                    FinAppTrace.d(TAG, "$appId $currEventName cost time : ${currEventTime - event.timestamp}")
                }
            }
        }
    }

    /**
     * Each branch logs first and appends afterwards. Names with no branch, such as most "_start"
     * events, are only appended so a later "_done" event can find them.
     */
    fun record(appletEvent: AppletEvent) {
        val appId = appletEvent.appId
        val appletEventList = appletEvents.getOrPut(appId) { mutableListOf() }
        val currEventTime = appletEvent.timestamp
        when (appletEvent.eventName) {
            "get_applet_info_done" -> {
                logCost(appId, appletEventList, "get_applet_info_start", currEventTime, "get_applet_info")
                appletEventList.add(appletEvent)
            }
            "get_framework_info_done" -> {
                logCost(appId, appletEventList, "get_framework_info_start", currEventTime, "get_framework_info")
                appletEventList.add(appletEvent)
            }
            "download_framework_done" -> {
                logCost(appId, appletEventList, "download_framework_start", currEventTime, "download_framework")
                appletEventList.add(appletEvent)
            }
            "unzip_framework_done" -> {
                logCost(appId, appletEventList, "unzip_framework_start", currEventTime, "unzip_framework")
                appletEventList.add(appletEvent)
            }
            "download_applet_done" -> {
                logCost(appId, appletEventList, "download_applet_start", currEventTime, "download_applet")
                appletEventList.add(appletEvent)
            }
            "unzip_applet_done" -> {
                logCost(appId, appletEventList, "unzip_applet_start", currEventTime, "unzip_applet")
                appletEventList.add(appletEvent)
            }
            "launch_applet_done" -> {
                logCost(appId, appletEventList, "launch_applet_start", currEventTime, "launch")
                appletEventList.add(appletEvent)
            }
            "success" -> {
                // Logs two spans: since on_service_start as "success", and since the launch's
                // "start" as "all".
                logCost(appId, appletEventList, "on_service_start", currEventTime, "success")
                logCost(appId, appletEventList, "start", currEventTime, "all")
                appletEventList.add(appletEvent)
            }
            "on_service_start" -> {
                logCost(appId, appletEventList, "load_service_start", currEventTime, "service_start")
                appletEventList.add(appletEvent)
            }
            "start" -> {
                // Drops the previous launch's events so later matches measure only this launch.
                appletEventList.clear()
                appletEventList.add(appletEvent)
                // This line shows the current system time, not the event's own timestamp.
                FinAppTrace.d(TAG, "Start applet $appId ${format.format(System.currentTimeMillis())}")
            }
            "launch_applet_start" -> {
                // This event both ends one span and opens another: the time since "start" is
                // logged, and the event is kept for launch_applet_done.
                logCost(appId, appletEventList, "start", currEventTime, "start")
                appletEventList.add(appletEvent)
            }
            "failure" -> {
                // With no named start, failure is timed from whatever event came last; e.g. last
                // event at 1000 and failure at 1300 logs 300.
                logCost(appId, appletEventList, null, currEventTime, "failure")
                logCost(appId, appletEventList, "start", currEventTime, "all")
                appletEventList.add(appletEvent)
            }
            else -> appletEventList.add(appletEvent)
        }
    }

    /**
     * Stored names carry the package suffix, e.g. download_sub_package_start with packName "a"
     * becomes download_sub_package_start_a, which only the "a" done event matches. Event names
     * outside the four listed are ignored and not stored.
     */
    fun recordSubPackage(appletEvent: AppletEvent, packName: String) {
        val appId = appletEvent.appId
        val appletEventList = appletEvents.getOrPut(appId) { mutableListOf() }
        val key = appletEvent.eventName
        val name = "${key}_$packName"
        val currEventTime = appletEvent.timestamp
        when (key) {
            "download_sub_package_start", "unzip_sub_package_start" -> {
                appletEventList.add(AppletEvent(appId, name, currEventTime))
            }
            "download_sub_package_done" -> {
                logCost(appId, appletEventList, "download_sub_package_start_$packName", currEventTime, "download_package_$packName")
                appletEventList.add(AppletEvent(appId, name, currEventTime))
            }
            "unzip_sub_package_done" -> {
                logCost(appId, appletEventList, "unzip_sub_package_start_$packName", currEventTime, "unzip_package_$packName")
                appletEventList.add(AppletEvent(appId, name, currEventTime))
            }
        }
    }

    companion object {
        private const val TAG = "AppletPerformance"
    }
}

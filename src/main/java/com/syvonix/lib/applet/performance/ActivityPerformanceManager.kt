/*
 * Records performance entries for one applet activity and keeps every entry in memory. Each new
 * entry goes to the listeners that asked for its entry type, to the AIDL server API as JSON keyed
 * by the app id, and to the log delegate. Traces come in pairs: traceEventStart parks an entry,
 * and traceEventEnd matches the pending entry to turn it into a duration before recording it
 * through addPerformance.
 */
package com.syvonix.lib.applet.performance

import android.os.RemoteException
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateManager
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager.PerformanceListener
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.xlog.FLog

internal class ActivityPerformanceManager(
    val activity: FinAppHomeActivity
) : IAppletPerformanceManager {

    private val performances = mutableListOf<Performance>()
    /**
     * Entries opened by traceEventStart and still waiting for a matching end. Each one is removed
     * once it is matched.
     */
    private val pendingTraces = mutableListOf<Performance>()
    /**
     * Each listener is stored with the entry types it wants. A listener added twice receives every
     * event twice.
     */
    private val listeners = mutableListOf<Pair<List<String>, PerformanceListener>>()

    private fun dispatchPerformance(performance: Performance) {
        listeners.forEach {
            // Only entries whose entryType is in the listener's list reach it, and they arrive one
            // entry per call.
            if (it.first.contains(performance.entryType)) {
                it.second.onPerformanceEvents(listOf(performance))
            }
        }
        activity.invokeAidlServerApi("onPerformanceEvent") {
            try {
                onPerformanceEvent(
                    activity.appContext.appId,
                    gSon.toJson(performance)
                )
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            null
        }
        LogDelegateManager.logPerformance(activity.appContext.finAppInfo, performance)
    }

    override fun addPerformance(performance: Performance) {
        FLog.d(
            "PerformanceManagerImpl",
            "addPerformance: ${performance.entryType} ${performance.name} ${performance.duration}"
        )
        performances.add(performance)
        dispatchPerformance(performance)
    }

    override fun addPerformanceListener(entryTypes: List<String>, performanceListener: PerformanceListener) {
        listeners.add(entryTypes to performanceListener)
    }

    override fun getPerformanceList(): List<Performance> {
        // Returns the backing list itself rather than a copy, so callers see entries added later.
        return performances
    }

    override fun removePerformanceListener(performanceListener: PerformanceListener) {
        listeners.removeAll { it.second == performanceListener }
    }

    override fun traceEventEnd(performance: Performance) {
        pendingTraces.firstOrNull {
            it.entryType == performance.entryType && it.name == performance.name &&
                    (performance.tag == null || it.tag == performance.tag)
        }?.let {
            // Example: a start at 1000 and an end at 1250 give a duration of 250, and the start
            // time is then reset to 1000. A null start time counts as 0.
            performance.duration =
                (performance.startTime ?: 0L) - (it.startTime ?: 0L)
            performance.startTime = it.startTime

            // Route navigation entries carry over the referrer from their start entry.
            if (performance.entryType == "navigation" &&
                performance.name == "route"
            ) {
                performance.referrerPageId = it.referrerPageId
                performance.referrerPath = it.referrerPath
            }

            // Only the first match is removed, so duplicate starts stay pending for later ends.
            pendingTraces.remove(it)
        }
        FLog.d(
            "PerformanceManagerImpl",
            "trace event end: ${performance.entryType} ${performance.name} ${performance.duration}"
        )
        // The entry is recorded even when no start matched, and in that case its own duration is
        // kept.
        addPerformance(performance)
    }

    override fun traceEventStart(performance: Performance) {
        FLog.d(
            "PerformanceManagerImpl",
            "trace event start: ${performance.entryType} ${performance.name} ${performance.startTime}"
        )
        pendingTraces.add(performance)
    }

    override fun getPerformanceList(callback: FinCallback<List<Performance>>) {
        callback.onSuccess(performances)
    }

}

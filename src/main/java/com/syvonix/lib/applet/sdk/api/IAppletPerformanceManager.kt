package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.model.Performance

/** Collects an applet's performance entries and pairs the start and end of timed steps. */
interface IAppletPerformanceManager {

    fun addPerformance(performance: Performance)

    fun addPerformanceListener(entryTypes: List<String>, performanceListener: PerformanceListener)

    fun removePerformanceListener(performanceListener: PerformanceListener)

    fun getPerformanceList(): List<Performance>

    fun getPerformanceList(callback: FinCallback<List<Performance>>)

    fun traceEventStart(performance: Performance)

    fun traceEventEnd(performance: Performance)

    interface PerformanceListener {
        fun onPerformanceEvents(performances: List<Performance>)
    }
}

/*
 * Forwards performance calls for the applet with the given appId to that applet's process. Add,
 * start and end entries are serialized to JSON and sent through
 * AppletProcessManager.sendPerformance, or an error is logged when no process exists. Nothing is
 * stored locally, so the synchronous list is always empty, while the callback variant asks the
 * process for its list and parses the reply. Listeners kept here are reached only when
 * notifyListeners is called, and nothing in this class calls it.
 */
package com.syvonix.lib.applet.performance

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletIpcCallback
import com.syvonix.lib.applet.ipc.AppletProcessManager
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager.PerformanceListener
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.xlog.FLog
import com.google.gson.reflect.TypeToken

internal class ProcessPerformanceManager(
    private val appId: String
) : IAppletPerformanceManager {

    /**
     * Each listener is paired with the entry types it wants to receive.
     */
    private val listeners = mutableListOf<Pair<List<String>, PerformanceListener>>()

    /**
     * Delivers a single entry to each listener whose type list includes the entry's entryType.
     */
    fun notifyListeners(performance: Performance) {
        listeners.forEach {
            if (it.first.contains(performance.entryType)) {
                it.second.onPerformanceEvents(listOf(performance))
            }
        }
    }

    override fun addPerformance(performance: Performance) {
        // The JSON is built before checking for a process, so it is built even when nothing is
        // sent.
        val json = gSon.toJson(performance)
        AppletProcessManager.withAppletProcess(
            appId,
            {
                // Only the phase argument differs from traceEventStart and traceEventEnd, which
                // pass start and end.
                AppletProcessManager.sendPerformance(it, "", json)
            },
            {
                FLog.e("MainPerformance", "traceEvent no process")
            }
        )
    }

    override fun addPerformanceListener(entryTypes: List<String>, performanceListener: PerformanceListener) {
        listeners.add(entryTypes to performanceListener)
    }

    override fun getPerformanceList(): List<Performance> {
        // Always empty, because entries live in the applet process. The callback overload fetches
        // them from there.
        return emptyList()
    }

    override fun removePerformanceListener(performanceListener: PerformanceListener) {
        // Every pair holding an equal listener is removed.
        listeners.removeIf { it.second == performanceListener }
    }

    override fun traceEventEnd(performance: Performance) {
        val json = gSon.toJson(performance)
        AppletProcessManager.withAppletProcess(
            appId,
            {
                AppletProcessManager.sendPerformance(it, "end", json)
            },
            {
                FLog.e("MainPerformance", "traceEventEnd no process")
            }
        )
    }

    override fun traceEventStart(performance: Performance) {
        val json = gSon.toJson(performance)
        AppletProcessManager.withAppletProcess(
            appId,
            {
                AppletProcessManager.sendPerformance(it, "start", json)
            },
            {
                FLog.e("MainPerformance", "traceEventStart no process")
            }
        )
    }

    override fun getPerformanceList(callback: FinCallback<List<Performance>>) {
        AppletProcessManager.withAppletProcess(
            appId,
            {
                AppletProcessManager.requestPerformanceList(it, object : AppletIpcCallback.IpcCallback {
                    override fun onError(i: Int, s: String?) {
                        callback.onError(i, s)
                    }

                    override fun onSuccess(result: String) {
                        // The reply is parsed through a TypeToken so that Gson builds a
                        // List<Performance> rather than raw maps.
                        callback.onSuccess(gSon.fromJson(result, object : TypeToken<List<Performance>>() {}.type))
                    }

                    // Cancellation is ignored, so the caller's callback gets no reply in that
                    // case.
                    override fun onCancel() {
                    }
                })
            },
            {
                // Without a running process, the caller gets error -1 at once.
                callback.onError(-1, "no applet process")
            }
        )
    }

}

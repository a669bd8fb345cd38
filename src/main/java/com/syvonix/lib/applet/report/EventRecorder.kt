/*
 * Turns applet lifecycle and page callbacks into typed events and passes each one to at most one
 * registered interceptor, storing only those the interceptor lets through in a per-server event
 * store. Most event methods only wrap their arguments into an Event and call dispatchEvent, which
 * converts it to a ReportEvent and runs the handle-then-confirm exchange. reportEvent writes to
 * EventDatabase and then notifies every registered interceptor. uploadEvents and queryEvents read
 * and write the same store directly, without going through interceptors. Every database path
 * dereferences FinAppClient.application with !!, so it must be set before any event is stored or
 * queried.
 */
package com.syvonix.lib.applet.report

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.report.model.AccessExceptionEvent
import com.syvonix.lib.applet.modules.report.model.AccessExceptionEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletCrashEvent
import com.syvonix.lib.applet.modules.report.model.AppletCrashEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletCloseEvent
import com.syvonix.lib.applet.modules.report.model.AppletCloseEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletStartEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartEventPayload
import com.syvonix.lib.applet.modules.report.model.AppletStartFailEvent
import com.syvonix.lib.applet.modules.report.model.AppletStartFailEventPayload
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.PageHideEvent
import com.syvonix.lib.applet.modules.report.model.PageHideEventPayload
import com.syvonix.lib.applet.modules.report.model.PageShowEvent
import com.syvonix.lib.applet.modules.report.model.PageShowEventPayload
import com.syvonix.lib.applet.modules.report.model.toReportEvent

internal class EventRecorder : EventRecorderApi {

    /**
     * Created on first access; mutableSetOf keeps insertion order, which decides which interceptor
     * dispatchEvent picks first, and the same instance registered twice is held once.
     */
    private val callbacks: MutableSet<EventInterceptor> by lazy { mutableSetOf<EventInterceptor>() }

    override fun onPageShow(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        createTime: Long
    ) {
        // The shared context fields go positionally in the order createTime, appletId,
        // appletVersion, versionType, preview, frameworkVersion, organId, apiUrl, and the page
        // fields form the payload; the other dispatching methods follow the same layout.
        dispatchEvent(
            PageShowEvent(
                createTime,
                appletId,
                appletVersion,
                versionType,
                preview,
                frameworkVersion,
                organId,
                apiUrl,
                PageShowEventPayload(
                    pageId,
                    pagePath
                )
            )
        )
    }

    override fun onAccessException(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        createTime: Long
    ) {
        dispatchEvent(
            AccessExceptionEvent(
                createTime,
                appletId,
                appletVersion,
                versionType,
                preview,
                frameworkVersion,
                organId,
                apiUrl,
                AccessExceptionEventPayload(
                    url = url,
                    desc = desc
                )
            )
        )
    }

    override fun onAppletClose(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        createTime: Long,
        enterOptions: Long,
        openTime: Long,
        path: String
    ) {
        // Payload arguments are positional in the order openTime, enterOptions, path, which
        // differs from the parameter order, so any reordering must follow the payload constructor.
        dispatchEvent(
            AppletCloseEvent(
                createTime,
                appletId,
                appletVersion,
                versionType,
                preview,
                frameworkVersion,
                organId,
                apiUrl,
                payload = AppletCloseEventPayload(
                    openTime, enterOptions, path
                )
            )
        )
    }

    override fun onAppletStart(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        startResult: Long,
        desc: String,
        createTime: Long,
        startType: String,
        path: String
    ) {
        // startResult is passed second in the payload, after desc, so swapping positions would
        // silently mix the Long and String fields only if the constructor types allowed it.
        dispatchEvent(
            AppletStartEvent(
                createTime,
                appletId,
                appletVersion,
                versionType,
                preview,
                frameworkVersion,
                organId,
                apiUrl,
                AppletStartEventPayload(
                    desc, startResult, startType, path
                )
            )
        )
    }

    override fun onPageHide(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        createTime: Long
    ) {
        dispatchEvent(
            PageHideEvent(
                createTime,
                appletId,
                appletVersion,
                versionType,
                preview,
                frameworkVersion,
                organId,
                apiUrl,
                payload = PageHideEventPayload(
                    pageId = pageId, pagePath = pagePath
                )
            )
        )
    }

    override fun onAppletWarning(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        createTime: Long
    ) {
    }

    override fun onAppletStartFail(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        createTime: Long
    ) {
        dispatchEvent(
            AppletStartFailEvent(
                createTime = createTime,
                appletId = appletId,
                appletVersion = appletVersion,
                versionType = versionType,
                previewMode = preview,
                frameworkVersion = frameworkVersion,
                sdkVersion = organId,
                apiUrl = apiUrl,
                payload = AppletStartFailEventPayload(desc)
            )
        )
    }

    /**
     * Builds a crash event whose payload carries only desc.
     */
    override fun record(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        createTime: Long
    ) {
        dispatchEvent(
            AppletCrashEvent(
                createTime, appletId, appletVersion, versionType, preview, frameworkVersion,
                organId, apiUrl, AppletCrashEventPayload(desc)
            )
        )
    }

    override fun onCustomEvent(
        appletId: String, appletVersion: String, versionType: Int, preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String, eventType: String, eventName: String, createTime: Long, payload: String
    ) {
    }

    /**
     * Read-modify-write: loads every stored event for apiServer, appends the given list and saves
     * the whole result, so existing entries keep their order ahead of the new ones and nothing is
     * de-duplicated here.
     */
    override fun uploadEvents(apiServer: String, events: List<ReportEvent>) {
        EventDatabase.getInstance(FinAppClient.application!!).run {
            // A null load is treated as an empty list, so the first upload for a server saves just
            // the given events.
            getReportStore(apiServer).let { it.saveAll(it.loadAll().orEmpty() + events) }
        }
    }

    /**
     * Returns null when the store has nothing loaded, otherwise at most limit events in stored
     * order; for example 5 stored with limit 3 gives the first 3, limit 0 gives an empty list, and
     * a negative limit makes take throw IllegalArgumentException.
     */
    override fun queryEvents(apiServer: String, limit: Int): List<ReportEvent>? {
        return EventDatabase.getInstance(FinAppClient.application!!).run {
            getReportStore(apiServer).loadAll()
        }?.take(limit)
    }

    /**
     * Only callbacks that are also EventInterceptor are kept; any other Callback2 is ignored
     * without error and never receives events.
     */
    override fun <T : EventRecorderApi.Callback2> registerCallback(callback: T) {
        if (callback is EventInterceptor) {
            callbacks.add(callback)
        }
    }

    /**
     * Logs every event, including ones later dropped because no interceptor is registered or none
     * accepts it.
     */
    private fun <Payload> dispatchEvent(event: Event<Payload>) {
        FinAppTrace.d("EventRecorder", "record $event")
        // Refers to the same set rather than a snapshot, so registrations made during dispatch are
        // visible to later steps.
        val copy = callbacks
        // Returning here skips the ReportEvent conversion, so with no interceptors events are
        // neither converted nor stored.
        if (copy.isEmpty()) {
            FinAppTrace.d("EventRecorder", "record callbacks is empty")
            return
        }
        val reportEvent = event.toReportEvent()
        // Only the first accepting interceptor in insertion order is used; if none accepts, the
        // event is dropped.
        val interceptor = copy.find { it.acceptsEvent(reportEvent) }
        if (interceptor != null) {
            // Storing needs handle true followed by confirm false; for example handle true and
            // confirm true stores nothing, and handle false never asks for confirmation.
            interceptor.handleEvent(reportEvent) { handle ->
                if (handle) {
                    interceptor.confirmEvent(reportEvent) { confirm ->
                        if (confirm.not()) {
                            reportEvent(reportEvent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores under the event's own apiUrl, the same key uploadEvents and queryEvents use as
     * apiServer.
     */
    private fun reportEvent(reportEvent: ReportEvent) {
        FinAppTrace.d("EventRecorder", "recordReportEvent : $reportEvent")

        val eventDb = EventDatabase.getInstance(FinAppClient.application!!)
        eventDb.getReportStore(reportEvent.apiUrl).addEvent(reportEvent)
        // Notifies every registered interceptor, not only the one that handled the event.
        callbacks.forEach {
            it.onEventStored(reportEvent)
        }
    }

    /**
     * Callback2 subtype that registerCallback keeps; its methods run in the order acceptsEvent,
     * handleEvent, confirmEvent, then onEventStored.
     */
    interface EventInterceptor : EventRecorderApi.Callback2 {

        /**
         * Called for each interceptor in turn until one returns true.
         */
        fun acceptsEvent(event: ReportEvent): Boolean

        /**
         * The callback may be invoked later; passing true leads to confirmEvent for the same
         * event.
         */
        fun handleEvent(event: ReportEvent, callback: (Boolean) -> Unit)

        /**
         * Passing false to the callback is what causes the event to be stored.
         */
        fun confirmEvent(event: ReportEvent, callback: (Boolean) -> Unit)

        /**
         * Runs after the event has been added to the store.
         */
        fun onEventStored(event: ReportEvent)
    }

}

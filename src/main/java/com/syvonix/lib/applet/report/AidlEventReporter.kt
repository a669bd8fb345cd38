/*
 * Forwards applet analytics events (sandbox crash, start failure, start, page show and hide, APM
 * monitor, access exception, close) to an AppletServiceInterface through the applet's home
 * activity. Each report method looks up the FinAppHomeActivity registered for the applet id. It
 * drops the event unless that activity's FinAppInfo has app type "release". Otherwise it packs the
 * arguments and the FinAppInfo into a private request object and passes the request's bound
 * runOnService to invokeAidlServerApi, together with the service method's name. runOnService fills
 * missing ids from FinAppInfo, then calls the service and prints and swallows any exception.
 */
package com.syvonix.lib.applet.report

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.resolve

/**
 * Holds no state of its own: every report call fetches its context from the activity lookup. An
 * applet with no registered home activity therefore has its events dropped silently, with no
 * queueing or retry here.
 */
internal class AidlEventReporter : EventRecorderApi {

    override fun <T : EventRecorderApi.Callback2> registerCallback(callback: T) {
    }

    /**
     * The grayVersion argument is never forwarded; the request always sends appInfo.isGrayVersion
     * instead, so the value passed here has no effect on what the service receives.
     */
    override fun recordSandboxCrashEvent(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        timestamp: Long
    ) {

        // A null lookup result ends the call at once, so a crash reported after the applet's home
        // activity is gone is lost without any error.
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        // The same FinAppInfo object is handed to the request, and its fields are read only inside
        // runOnService, not here.
        val appInfo = activity.mFinAppInfo
        // Exact, case-sensitive string comparison: "release" passes, while "Release", "trial" or
        // an empty type all return before any service call.
        if (appInfo.appType != "release") {
            return
        }

        // The bound reference captures every event value now, so invokeAidlServerApi receives a
        // function from AppletServiceInterface to Void? that needs nothing else. When it runs is
        // decided by invokeAidlServerApi.
        activity.invokeAidlServerApi("recordSandboxCrashEvent",
            SandboxCrashRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                desc,
                timestamp
            )::runOnService
        )
    }

    /**
     * Snapshot of one crash report's arguments plus the FinAppInfo used for fallbacks. Its only
     * job is to be bound as runOnService.
     */
    private class SandboxCrashRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val desc: String,
        private val timestamp: Long
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // Each string id goes through resolve, with a lambda that reads the matching
                // FinAppInfo field. A negative sequence is replaced: -1 becomes appInfo.sequence,
                // while 0 or 5 pass through unchanged. The apiUrl fallback gives "" when
                // finStoreConfig or its apiServer is null. desc and timestamp are sent exactly as
                // given.
                service.recordSandboxCrashEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    desc,
                    timestamp
                )
            } catch (e: Exception) {
                // Only Exception subclasses are caught. Such failures are printed and dropped, so
                // a failed report never reaches invokeAidlServerApi or the original caller. Other
                // Throwables still propagate.
                e.printStackTrace()
            }
            // Always null. The Void? return type lets this method serve as the function passed to
            // invokeAidlServerApi, and no result flows back to the reporter.
            return null
        }
    }

    /**
     * Uses the same activity lookup and "release" gate as the crash report, and likewise ignores
     * grayVersion in favour of appInfo.isGrayVersion.
     */
    override fun reportAppletStartFail(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        timestamp: Long
    ) {

        // Without a registered FinAppHomeActivity the failure is not reported. Startup failures
        // that happen before the activity is registered never get past this line.
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        // This name string is the same as the AppletServiceInterface method that
        // AppletStartFailRequest.runOnService calls.
        activity.invokeAidlServerApi("recordAppletStartFailEvent",
            AppletStartFailRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                desc,
                timestamp
            )::runOnService
        )
    }

    /**
     * Same fields and fallbacks as SandboxCrashRequest; the two differ only in which service
     * method they call.
     */
    private class AppletStartFailRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val desc: String,
        private val timestamp: Long
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // Fallback trace: with sequence = 3 the service receives 3; with sequence = -2 it
                // receives appInfo.sequence. The gray flag comes from FinAppInfo here too.
                service.recordAppletStartFailEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    desc,
                    timestamp
                )
            } catch (e: Exception) {
                // The service's failure is printed and discarded; the start-failure event is not
                // retried or stored.
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Carries the most values of any report: startTime, desc, duration, startType and path are
     * forwarded alongside the common identifying fields.
     */
    override fun reportAppletStart(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        startTime: Long,
        desc: String,
        duration: Long,
        startType: String,
        path: String
    ) {

        // Lookup keyed by the appletId argument. The resolve fallbacks in the request only apply
        // after this lookup has succeeded.
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        // The request is bound before invokeAidlServerApi decides whether or when the service call
        // runs.
        activity.invokeAidlServerApi("recordAppletStartEvent",
            AppletStartRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                startTime,
                desc,
                duration,
                startType,
                path
            )::runOnService
        )
    }

    /**
     * Twelve captured values. Only the seven common ones before startTime take part in fallback
     * logic.
     */
    private class AppletStartRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val startTime: Long,
        private val desc: String,
        private val duration: Long,
        private val startType: String,
        private val path: String
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // Only the first seven arguments get fallbacks. startTime, desc, duration,
                // startType and path are sent as given, including empty strings or zero values.
                service.recordAppletStartEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    startTime,
                    desc,
                    duration,
                    startType,
                    path
                )
            } catch (e: Exception) {
                // Printed and swallowed like the other requests; reportAppletStart returns
                // normally whether or not this succeeds.
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * The pageId and pagePath passed here are forwarded untouched. Hiding a page of a non-release
     * applet sends nothing.
     */
    override fun reportPageHide(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timestamp: Long
    ) {

        // This lookup is keyed by appletId, even though the request may later replace an
        // empty-looking id through resolve.
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        // The service method name here matches the one PageHideRequest calls.
        activity.invokeAidlServerApi("recordPageHideEvent",
            PageHideRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                pageId,
                pagePath,
                timestamp
            )::runOnService
        )
    }

    /**
     * Same shape as PageShowRequest; the two requests differ only in the service method they
     * invoke.
     */
    private class PageHideRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val pageId: String,
        private val pagePath: String,
        private val timestamp: Long
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // pageId, pagePath and timestamp pass through with no fallback. The seven common
                // fields before them use the same resolve and sequence rules as every other
                // request.
                service.recordPageHideEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    pageId,
                    pagePath,
                    timestamp
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * payload is treated as an opaque string: it is neither parsed nor checked here before being
     * forwarded.
     */
    override fun reportApmMonitor(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        eventType: String,
        eventName: String,
        timestamp: Long,
        payload: String
    ) {

        // Monitoring events, like the others, require a live home activity for this applet id.
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        // eventType and eventName are captured as-is. No filtering by event type happens on this
        // side.
        activity.invokeAidlServerApi("recordApmMonitorEvent",
            ApmMonitorRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                eventType,
                eventName,
                timestamp,
                payload
            )::runOnService
        )
    }

    /**
     * Eleven captured values. The last four are forwarded verbatim by runOnService.
     */
    private class ApmMonitorRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val eventType: String,
        private val eventName: String,
        private val timestamp: Long,
        private val payload: String
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // The sequence rule is identical to the other requests: any value below zero is
                // replaced by appInfo.sequence, and zero counts as valid.
                service.recordApmMonitorEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    eventType,
                    eventName,
                    timestamp,
                    payload
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * The url argument is the accessed address and is distinct from apiUrl, which only identifies
     * the API server and may be filled from FinAppInfo.
     */
    override fun reportAccessException(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        timestamp: Long
    ) {
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        // Sent under the service name recordAccessExceptionEvent, matching the call in
        // AccessExceptionRequest.
        activity.invokeAidlServerApi("recordAccessExceptionEvent",
            AccessExceptionRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                url,
                desc,
                timestamp
            )::runOnService
        )
    }

    /**
     * Same fallback rules as the others, except for how the app version fallback is built.
     */
    private class AccessExceptionRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val url: String,
        private val desc: String,
        private val timestamp: Long
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // Unlike every other request, the appVersion lambda adds ?: "", so a null
                // appInfo.appVersion becomes an empty string before resolve can use it.
                service.recordAccessExceptionEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion ?: "" },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    url,
                    desc,
                    timestamp
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Mirrors reportPageHide parameter for parameter. Show and hide events are distinguished only
     * by the service method name.
     */
    override fun reportPageShow(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        timestamp: Long
    ) {

        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        // The name passed here matches the service method PageShowRequest calls.
        activity.invokeAidlServerApi("recordPageShowEvent",
            PageShowRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                pageId,
                pagePath,
                timestamp
            )::runOnService
        )
    }

    private class PageShowRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val pageId: String,
        private val pagePath: String,
        private val timestamp: Long
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // pageId, pagePath and timestamp are forwarded unchanged; appInfo.isGrayVersion is
                // sent as the gray flag.
                service.recordPageShowEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    pageId,
                    pagePath,
                    timestamp
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * startTime, endTime and duration are forwarded separately. Nothing here computes duration or
     * checks it against endTime minus startTime: for start 1000 and end 4000, a duration of 2500
     * is sent as given.
     */
    override fun reportAppletClose(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        startTime: Long,
        endTime: Long,
        duration: Long,
        path: String
    ) {

        // If the home activity has already been unregistered by the time the close is reported,
        // this returns and the close event is lost.
        val activity = FinAppContext2.AppletConfig.getActivity(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }

        activity.invokeAidlServerApi("recordAppletCloseEvent",
            AppletCloseRequest(
                appInfo,
                appletId,
                appletVersion,
                sequence,
                frameworkVersion,
                organId,
                apiUrl,
                startTime,
                endTime,
                duration,
                path
            )::runOnService
        )
    }

    /**
     * Captures the three timing values and path in addition to the common identifying fields.
     */
    private class AppletCloseRequest(
        private val appInfo: FinAppInfo,
        private val appletId: String,
        private val appletVersion: String,
        private val sequence: Int,
        private val frameworkVersion: String,
        private val organId: String,
        private val apiUrl: String,
        private val startTime: Long,
        private val endTime: Long,
        private val duration: Long,
        private val path: String
    ) {
        fun runOnService(service: AppletServiceInterface): Void? {
            try {
                // The timing values and path follow the seven common arguments without change;
                // only those first seven are resolved against FinAppInfo.
                service.recordAppletCloseEvent(
                    appletId.resolve { appInfo.appId },
                    appletVersion.resolve { appInfo.appVersion },
                    if (sequence < 0) appInfo.sequence else sequence,
                    appInfo.isGrayVersion,
                    frameworkVersion.resolve { appInfo.frameworkVersion },
                    organId.resolve { appInfo.groupId },
                    apiUrl.resolve { appInfo.finStoreConfig?.apiServer.orEmpty() },
                    startTime,
                    endTime,
                    duration,
                    path
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    override fun queryEvents(apiServer: String, count: Int): List<ReportEvent>? {
        return null
    }

    override fun uploadEvents(apiServer: String, events: List<ReportEvent>) {
    }

}

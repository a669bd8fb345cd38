package com.syvonix.lib.applet.modules.report.model

import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.common.gSon
import java.util.UUID

/** An applet event for the store's reports: which applet, where, when, and what happened. */
open class Event<Payload>(
    val eventType: String,
    val createTime: Long,
    val appletId: String,
    val appletVersion: String,
    val versionType: Int,
    val previewMode: Boolean,
    val frameworkVersion: String,
    val sdkVersion: String,
    val apiUrl: String,
    val payload: Payload
)

fun <Payload> Event<Payload>.toReportEvent(): ReportEvent =
    ReportEvent(UUID.randomUUID().toString(), apiUrl, eventType, gSon.toJson(this))

class PageShowEventPayload(val pageId: String, val pagePath: String)
class PageHideEventPayload(val pageId: String, val pagePath: String)
class AccessExceptionEventPayload(val url: String, val desc: String)
class AppletCloseEventPayload(val openTime: Long, val enterOptions: Long, val path: String)
class AppletStartEventPayload(val desc: String, val startResult: Long, val startType: String, val path: String)
class AppletStartFailEventPayload(val desc: String)
class AppletCrashEventPayload(val desc: String)

class PageShowEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: PageShowEventPayload
) : Event<PageShowEventPayload>("page_show", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

class PageHideEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: PageHideEventPayload
) : Event<PageHideEventPayload>("page_hide", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

class AccessExceptionEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: AccessExceptionEventPayload
) : Event<AccessExceptionEventPayload>("access_exception", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

class AppletCloseEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: AppletCloseEventPayload
) : Event<AppletCloseEventPayload>("applet_close", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

class AppletStartEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: AppletStartEventPayload
) : Event<AppletStartEventPayload>("applet_start", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

class AppletStartFailEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: AppletStartFailEventPayload
) : Event<AppletStartFailEventPayload>("applet_start_fail", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

class AppletCrashEvent(
    createTime: Long, appletId: String, appletVersion: String, versionType: Int, previewMode: Boolean,
    frameworkVersion: String, sdkVersion: String, apiUrl: String, payload: AppletCrashEventPayload
) : Event<AppletCrashEventPayload>("applet_crash", createTime, appletId, appletVersion, versionType, previewMode, frameworkVersion, sdkVersion, apiUrl, payload)

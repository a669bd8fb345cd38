package com.syvonix.lib.applet.modules.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.syvonix.lib.applet.report.EventRecorder
import com.syvonix.lib.applet.report.EventRecorderApi

/** The SDK's one Gson. */
@get:JvmName("gson")
val gSon: Gson by lazy { GsonBuilder().create() }

fun getGSon(): Gson = gSon

/** Records the applets' launch, page and error events for the store's reports. */
@get:JvmName("eventRecorder")
internal val eventRecorder: EventRecorderApi by lazy { EventRecorder() }

internal fun getEventRecorder(): EventRecorderApi = eventRecorder

/** The permission the SDK's broadcasts between its screens are guarded with. */
fun broadcastPermission(context: Context): String = "${context.packageName}.permission.FIN_APPLET_BROADCAST"

/** The device's Android version, e.g. "Android 14". */
fun getAndroidSystemVersion(): String = "Android ${android.os.Build.VERSION.RELEASE}"

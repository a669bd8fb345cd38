package com.syvonix.lib.applet.modules.supervise.model

/**
 * The device and host facts a regulated applet reads with getSuperviseInfo; the page gets the
 * fields by these names. The iOS ids, the ad and vendor ids and the location stay empty on Android.
 */
data class SuperviseInfo(
    val androidSystemVersion: String,
    val iosSystemVersion: String,
    val imei: String,
    val mac: String,
    val idfa: String,
    val idfv: String,
    val oaid: String,
    val androidId: String,
    val uuid: String,
    val ip: String,
    val longitude: String,
    val latitude: String,
    val appVersion: String,
    val appVersionCode: String,
    val packageName: String
)

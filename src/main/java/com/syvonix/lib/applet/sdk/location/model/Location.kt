package com.syvonix.lib.applet.sdk.location.model

/** One location fix as the applet receives it; coordType is "wgs84" or "gcj02". */
data class Location(
    val coordType: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val accuracy: Float,
    val altitude: Double,
    val verticalAccuracy: Float
)

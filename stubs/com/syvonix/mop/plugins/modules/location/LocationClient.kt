package com.syvonix.mop.plugins.modules.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stand-in for the location module plugin that the applet SDK loads by name: fixes from the
 * device's own LocationManager (GPS and network providers; the last known fix first), turned into
 * GCJ02 when asked for. Callers hold the location permission.
 */
class LocationClient(
    context: Context,
    private val altitude: Boolean,
    override val allowBackground: Boolean,
    @Suppress("UNUSED_PARAMETER") saveGps: Boolean,
    private val coordType: CoordType?,
    private val callback: LocationCallback
) : ILocationClient, LocationListener {

    private val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override var isStarted = false
        private set

    private var paused = false

    @SuppressLint("MissingPermission")
    private fun request(): Boolean {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter {
            try { manager.isProviderEnabled(it) } catch (e: IllegalArgumentException) { false }
        }
        if (providers.isEmpty()) {
            callback.onFailure("location service unavailable")
            return false
        }
        try {
            providers.forEach { manager.requestLocationUpdates(it, 2000L, 0F, this, Looper.getMainLooper()) }
        } catch (e: SecurityException) {
            callback.onFailure(e.message)
            return false
        }
        return true
    }

    override fun startLocation() {
        if (isStarted || !request()) return
        isStarted = true
        callback.onStartLocation()
        lastKnown()?.let { onLocationChanged(it) }
    }

    @SuppressLint("MissingPermission")
    private fun lastKnown(): android.location.Location? =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .mapNotNull { try { manager.getLastKnownLocation(it) } catch (e: RuntimeException) { null } }
            .maxByOrNull { it.time }

    override fun pause() {
        if (!isStarted || paused) return
        manager.removeUpdates(this)
        paused = true
    }

    override fun resume(): Boolean {
        if (!isStarted || !paused) return false
        paused = false
        return request()
    }

    override fun destroy() {
        manager.removeUpdates(this)
        isStarted = false
    }

    override fun onLocationChanged(location: android.location.Location) {
        var lat = location.latitude
        var lng = location.longitude
        if (coordType == CoordType.GCJ02 && lng in 72.004..137.8347 && lat in 0.8293..55.8271) {
            // the national datum's offset from WGS84 (Krasovsky ellipsoid)
            val x = lng - 105.0
            val y = lat - 35.0
            val waves = (20 * sin(6 * x * PI) + 20 * sin(2 * x * PI)) * 2 / 3
            val dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x)) + waves +
                (20 * sin(y * PI) + 40 * sin(y / 3 * PI)) * 2 / 3 + (160 * sin(y / 12 * PI) + 320 * sin(y * PI / 30)) * 2 / 3
            val dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x)) + waves +
                (20 * sin(x * PI) + 40 * sin(x / 3 * PI)) * 2 / 3 + (150 * sin(x / 12 * PI) + 300 * sin(x / 30 * PI)) * 2 / 3
            val a = 6378245.0
            val ee = 0.00669342162296594323
            val radLat = lat / 180 * PI
            val magic = 1 - ee * sin(radLat) * sin(radLat)
            lat += dLat * 180 / (a * (1 - ee) / (magic * sqrt(magic)) * PI)
            lng += dLng * 180 / (a / sqrt(magic) * cos(radLat) * PI)
        }
        callback.onLocationResult(
            Location(
                if (coordType == CoordType.GCJ02) "gcj02" else "wgs84", lat, lng, location.speed, location.accuracy,
                if (altitude) location.altitude else 0.0, location.verticalAccuracyMeters
            )
        )
    }
}

/*
 * Keeps at most one location client for a FinAppHomeActivity and drives it through start, pause,
 * resume, stop and destroy. Each start first tears down any current client. It then builds a map
 * or module client with a wrapped callback that marks location usage on the activity under
 * usageKey once location starts. The background variant also sets the background flag and starts
 * the foreground location service at that point. destroyClient is the single teardown path,
 * releasing the usage mark and stopping the service for clients that allow background.
 */
package com.syvonix.lib.applet.api.location

import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.FinAppLocationForegroundService
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location

internal class LocationManager {

    /**
     * Null whenever no update is running; both start methods set it, and only destroyClient clears
     * it.
     */
    private var locationClient: ILocationClient? = null
    // Identifies this manager when marking location usage on the activity
    private val usageKey: Int = hashCode()
    /**
     * True from startLocationUpdateBackground until the next destroyClient; onPause leaves it set.
     */
    private var background = false

    /**
     * With no client, this only clears the flag and the field.
     */
    private fun destroyClient(activity: FinAppHomeActivity) {
        background = false
        locationClient?.also { client ->
            client.destroy()
            activity.cancelUsing(usageKey)
            if (client.allowBackground) {
                FinAppLocationForegroundService.stop(activity)
            }
        }
        locationClient = null
    }

    fun onDestroy(activity: FinAppHomeActivity) {
        destroyClient(activity)
    }

    /**
     * Fails with a message when nothing is running, so of two stops in a row the first succeeds
     * and the second fails.
     */
    fun stopLocationUpdate(activity: FinAppHomeActivity, callback: ICallback) {
        if (locationClient == null) {
            callback.fail("location update not enabled")
            return
        }
        destroyClient(activity)
        callback.onSuccess(null)
    }

    /**
     * 启动定位
     * @param locationClientFrom 定位api提供方
     */
    fun startLocationUpdate(
        locationClientFrom: String,
        activity: FinAppHomeActivity,
        coordType: CoordType,
        callback: LocationCallback
    ) {
        // Drops any running client, foreground or background, so a new start replaces the old one
        // rather than stacking on it.
        destroyClient(activity)
        val locClientCallback = object : LocationCallback {
            override fun onStartLocation() {
                activity.notifyUsingLocation(usageKey)
                callback.onStartLocation()
            }

            override fun onFailure(e: String?) {
                callback.onFailure(e)
            }

            override fun onLocationResult(location: Location) {
                callback.onLocationResult(location)
            }
        }
        // "mapSdk" selects the map client; any other value selects the module client. These
        // arguments differ from startLocationUpdateBackground only in the third one.
        val client = if (locationClientFrom == "mapSdk") {
            LocationClientLoader.createMapLocationClient(
                activity,
                false,
                false,
                true,
                coordType,
                locClientCallback
            )
        } else {
            LocationClientLoader.createModuleLocationClient(
                activity,
                false,
                false,
                true,
                coordType,
                locClientCallback
            )
        }
        locationClient = client
        client.startLocation()
    }

    fun isBackgroundLocationRunning(): Boolean {
        return background
    }

    /**
     * The client is kept for onResume. The usage mark is released, but a running foreground
     * service is left alone.
     */
    fun onPause(activity: FinAppHomeActivity) {
        locationClient?.also {
            it.pause()
            activity.cancelUsing(usageKey)
        }
    }

    fun startLocationUpdateBackground(
        locationClientFrom: String,
        activity: FinAppHomeActivity,
        coordType: CoordType,
        callback: LocationCallback
    ) {
        destroyClient(activity)
        // Set after destroyClient, which would otherwise reset it to false.
        background = true
        val locClientCallback = object : LocationCallback {
            override fun onStartLocation() {
                activity.notifyUsingLocation(usageKey)
                callback.onStartLocation()
                // Started only once the client reports it has begun, and after the caller's own
                // onStartLocation.
                FinAppLocationForegroundService.start(activity)
            }

            override fun onFailure(e: String?) {
                callback.onFailure(e)
            }

            override fun onLocationResult(location: Location) {
                callback.onLocationResult(location)
            }
        }
        val client = if (locationClientFrom == "mapSdk") {
            LocationClientLoader.createMapLocationClient(
                activity,
                false,
                true,
                true,
                coordType,
                locClientCallback
            )
        } else {
            LocationClientLoader.createModuleLocationClient(
                activity,
                false,
                true,
                true,
                coordType,
                locClientCallback
            )
        }
        locationClient = client
        client.startLocation()
    }

    fun onResume(activity: FinAppHomeActivity) {
        locationClient?.also {
            // Usage is marked again only when resume() returns true; this pairs with the
            // cancelUsing in onPause.
            if (it.resume()) {
                activity.notifyUsingLocation(usageKey)
            }
            // A started background client is marked and the service started even when resume()
            // returned false; when both conditions hold, the same key is marked twice.
            if (it.allowBackground && it.isStarted) {
                activity.notifyUsingLocation(usageKey)
                FinAppLocationForegroundService.start(activity)
            }
        }
    }
}

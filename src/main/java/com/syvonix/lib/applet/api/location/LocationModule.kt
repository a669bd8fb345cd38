/*
 * Serves three applet location events and sends each location fix or failure to the applet service
 * as onLocationChange or onLocationChangeError. apis() chooses a backend, preferring the map SDK
 * to the module client, and advertises no events when neither is present. invoke() creates the
 * LocationManager on first use. Both start events then pass a scope grant and a runtime-permission
 * grant before updates begin. A background start also runs a broadcast handshake: this instance
 * broadcasts a numbered check, and any other instance already running background location echoes
 * that number back. The start goes ahead only if no echo arrives within 200 ms.
 */
package com.syvonix.lib.applet.api.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.lib.applet.utils.MainThreadHandler
import com.syvonix.xlog.FLog
import java.util.Locale
import org.json.JSONObject

class LocationModule(private val activity: FinAppHomeActivity) : AppletApi(activity) {

    /**
     * Holds the check numbers echoed back to this instance; the receiver adds them and the delayed
     * check in checkBackgroundLocation reads and removes them.
     */
    private val isLocationBackgroundTimesList by lazy { mutableListOf<Int>() }
    /**
     * This text identifies the instance in broadcasts, so it can ignore its own checks and pick
     * out replies meant for it.
     */
    private val sender by lazy { this.hashCode().toString() }

    /**
     * This is assigned on the first invoke; the lifecycle methods test isInitialized because they
     * can run before any event arrives.
     */
    private lateinit var locationManager: LocationManager

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val sender = intent.getStringExtra("sender")
            when (intent.action) {
                "LocationModule.CHECK_LOCATION_BACKGROUND" -> {
                    // The instance answers only other instances' checks and only while its own
                    // background location is running. The reply carries the asker's id, so only
                    // the asker records it.
                    if (sender != this@LocationModule.sender && this@LocationModule::locationManager.isInitialized && locationManager.isBackgroundLocationRunning()) {
                        val intExtra = intent.getIntExtra("times", 0)
                        // This new intent shadows the received one, and the times value is copied
                        // into it unchanged.
                        val intent = Intent("LocationModule.IS_LOCATION_BACKGROUND")
                        intent.putExtra("sender", sender)
                        intent.putExtra("times", intExtra)
                        context.sendBroadcast(intent, broadcastPermission(activity))
                    }
                }
                "LocationModule.IS_LOCATION_BACKGROUND" -> {
                    // Only replies addressed to this instance's id are recorded.
                    if (sender == this@LocationModule.sender) {
                        val intExtra = intent.getIntExtra("times", 0)
                        isLocationBackgroundTimesList.add(intExtra)
                    }
                }
            }
        }
    }

    private var sdkType: String? = null

    /**
     * Each background check takes the next number, so replies to overlapping checks stay apart.
     * For example, the second check waits only for times == 2.
     */
    private var backgroundCount = 0

    override fun apis(): Array<String> {
        when {
            // The first matching branch wins, so mapSdk is chosen when both backends are present.
            // sdkType is never reset to null here.
            LocationClientLoader.isMapLocationSdkAvailable() -> sdkType = "mapSdk"
            LocationClientLoader.isModuleLocationAvailable() -> sdkType = "extSdk"
        }
        // The start methods assert sdkType!!, which holds only once this call has found a backend.
        return if (sdkType != null)
            arrayOf("startLocationUpdate", "startLocationUpdateBackground", "stopLocationUpdate")
        else
            arrayOf()
    }

    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke(event=$event, params=$param)")
        if (!this::locationManager.isInitialized) {
            locationManager = LocationManager()
        }
        when (event) {
            "startLocationUpdate" -> requestLocationScope(event, appId, false, callback) {
                callback.onSuccess(null)
                startLocationUpdate(parseCoordType(param))
            }
            "startLocationUpdateBackground" -> requestLocationScope(event, appId, true, callback) {
                checkBackgroundLocation {
                    if (it) {
                        callback.onSuccess(null)
                        startBackgroundLocationUpdate(parseCoordType(param))
                    } else {
                        // Another instance answered the check, so this start is refused.
                        fail(callback, "reach max concurrent background count")
                    }
                }
            }
            "stopLocationUpdate" -> stopLocationUpdate(callback)
        }
    }

    override fun onCreate() {
        val filter = IntentFilter()
        filter.addAction("LocationModule.CHECK_LOCATION_BACKGROUND")
        filter.addAction("LocationModule.IS_LOCATION_BACKGROUND")
        // The same permission string is passed when sending, so both the checks and the replies
        // are restricted by it.
        activity.registerReceiver(receiver, filter, broadcastPermission(activity), null)
    }

    override fun onDestroy() {
        activity.unregisterReceiver(receiver)
        if (this::locationManager.isInitialized) {
            locationManager.onDestroy(activity)
        }
    }

    override fun onPause() {
        if (this::locationManager.isInitialized) {
            locationManager.onPause(activity)
        }
    }

    override fun onResume() {
        if (this::locationManager.isInitialized) {
            locationManager.onResume(activity)
        }
    }

    private fun parseCoordType(json: JSONObject): CoordType {
        val type = json.optString("type", "gcj02")
        // Only the exact lowercase string "wgs84" selects WGS84. For example, "WGS84", "bd09", or
        // an absent key all become "gcj02", which uppercases to GCJ02 before valueOf.
        return CoordType.valueOf((if ("wgs84" == type) type else "gcj02").uppercase(Locale.getDefault()))
    }

    private fun stopLocationUpdate(callback: ICallback) {
        // This is reached only through invoke, which has already created locationManager.
        locationManager.stopLocationUpdate(activity, callback)
    }

    private fun startLocationUpdate(type: CoordType) {
        locationManager.startLocationUpdate(sdkType!!, activity, type, locationCallback)
    }

    /**
     * Foreground and background callbacks differ only in their log text, and both send the same
     * notifications.
     */
    private val locationCallback: LocationCallback = object : LocationCallback {
        override fun onStartLocation() {}

        override fun onFailure(message: String?) {
            FLog.d(TAG, "startLocationUpdate failure: $message")
            notifyLocationError(message)
        }

        override fun onLocationResult(location: Location) {
            notifyLocationChange(location)
        }
    }

    private val backgroundLocationCallback: LocationCallback = object : LocationCallback {
        override fun onStartLocation() {}

        override fun onFailure(message: String?) {
            FLog.d(TAG, "startLocationUpdateBackground failure: $message")
            notifyLocationError(message)
        }

        override fun onLocationResult(location: Location) {
            notifyLocationChange(location)
        }
    }

    private fun notifyLocationChange(location: Location) {
        val json = JSONObject()
        json.put("type", location.coordType)
        json.put("latitude", location.latitude)
        json.put("longitude", location.longitude)
        json.put("speed", location.speed)
        json.put("accuracy", location.accuracy)
        json.put("altitude", location.altitude)
        json.put("verticalAccuracy", location.verticalAccuracy)
        // The horizontal accuracy reuses the general accuracy value.
        json.put("horizontalAccuracy", location.accuracy)
        activity.notifyServiceSubscribeHandler("onLocationChange", m.c(json), 0)
    }

    private fun notifyLocationError(errMsg: String?) {
        val json = JSONObject()
        json.put("errMsg", errMsg)
        activity.notifyServiceSubscribeHandler("onLocationChangeError", m.c(json), 0)
    }

    /**
     * action runs only after the scope is authorized and a location permission is granted. Each
     * refusal is reported through a separate helper that receives the event name.
     */
    private fun requestLocationScope(event: String, appId: String, background: Boolean, callback: ICallback, action: () -> Unit) {
        AppletScopeManager(context, appId).requestScope(ScopeRequest().apply {
            if (background) {
                // Background updates need their own scope, which is separate from
                // scope.userLocation.
                addScope("scope.userLocationBackground")
            } else {
                addScope("scope.userLocation")
            }
        }) { authorized ->
            if (authorized) {
                // Both fine and coarse location permissions are requested together, and onGranted
                // triggers the start.
                askForPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .onGranted { action() }
                    .onDenied {
                        FLog.d(TAG, "定位失败，未授予定位权限!")
                        // The denial details in it are passed through to the failure report.
                        unauthorized(callback, event, it)
                    }
                    .onDisallowByApplet {
                        FLog.d(TAG, "定位失败，SDK设置了禁止主动发起运行时权限申请!")
                        // This branch covers a configuration that forbids runtime permission
                        // prompts, so no prompt is shown.
                        disableAuthorized(callback, event)
                    }
                    .go()
            } else {
                // The scope itself was refused, so no runtime permission is requested.
                authDeny(callback, event)
            }
        }
    }

    // Asks other instances whether they already run background location; allowed only if none answers within 200 ms.
    private fun checkBackgroundLocation(onResult: (Boolean) -> Unit) {
        // Pre-increment makes the first check number 1, so a reply that falls back to the default
        // 0 never matches.
        val currentCount = ++backgroundCount
        activity.sendBroadcast(
            Intent("LocationModule.CHECK_LOCATION_BACKGROUND")
                .putExtra("sender", sender)
                .putExtra("times", currentCount),
            broadcastPermission(activity)
        )
        // The result is judged on the main thread after 200 ms, and any reply that arrives later
        // is not consulted for this check.
        MainThreadHandler.getHandler().postDelayed({
            val ret = this.isLocationBackgroundTimesList.contains(currentCount)
            this.isLocationBackgroundTimesList.remove(currentCount)
            // A matching echo means another instance is already running background location, so
            // the result is false.
            onResult(ret.not())
        }, 200L)
    }

    private fun startBackgroundLocationUpdate(type: CoordType) {
        // Background starts use backgroundLocationCallback, and the manager's
        // isBackgroundLocationRunning is what the receiver checks before echoing.
        locationManager.startLocationUpdateBackground(sdkType!!, activity, type, backgroundLocationCallback)
    }

    companion object {
        private const val TAG = "LocationModule"
    }
}

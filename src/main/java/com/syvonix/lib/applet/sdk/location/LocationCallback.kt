package com.syvonix.lib.applet.sdk.location

import com.syvonix.lib.applet.sdk.location.model.Location

/** What a location client tells its caller: it has started, it failed, a new fix. */
interface LocationCallback {
    fun onStartLocation()

    fun onFailure(e: String?)

    fun onLocationResult(location: Location)
}

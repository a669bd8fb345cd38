package com.syvonix.lib.applet.sdk.location

/**
 * A source of location fixes the applet's location APIs start, pause and end; made by a location
 * plugin (see LocationClientLoader).
 */
interface ILocationClient {
    /** Made for background location (it keeps running while the applet is away). */
    val allowBackground: Boolean

    val isStarted: Boolean

    fun startLocation()

    fun pause()

    /** Takes up the updates again after pause; true when it did. */
    fun resume(): Boolean

    fun destroy()
}

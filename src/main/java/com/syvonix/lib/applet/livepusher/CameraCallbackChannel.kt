/*
 * Turns camera callbacks into named events on a native view's event channel. Each callback sends
 * one fixed event name, forwarding the camera's params unchanged or, where none exist, an empty
 * map.
 */
package com.syvonix.lib.applet.livepusher

import com.syvonix.lib.applet.interfaces.ICamera
import com.syvonix.lib.applet.interfaces.INativeView

class CameraCallbackChannel(private val channel: INativeView.EventChannel) : ICamera.Callback {
    override fun onStop() {
        channel.send("camera_stop", mapOf())
    }

    override fun onInitDone(params: Map<String, Any>) {
        channel.send("camera_initdone", params)
    }

    override fun onScanCode(params: Map<String, Any>) {
        channel.send("camera_scancode", params)
    }

    override fun onError() {
        channel.send("camera_error", mapOf())
    }
}

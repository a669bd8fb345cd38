/*
 * Runs after CAMERA is granted for setZoom: it applies the zoom through CameraManager.withCamera
 * and replies ok with whatever withCamera returned, stored under "zoom" and tagged with the
 * caller's event.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.media.CameraManager

internal class SetZoomAction(private val zoom: Float,
                             private val callback: ICallback?,
                             private val tag: String) : () -> Unit {

    override fun invoke() {
        val result = CameraManager.withCamera { setZoom(zoom) }
        callback?.onSuccess(apiOk(tag).put("zoom", result))
    }
}

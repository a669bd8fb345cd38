/*
 * Granted handler for startRecord's CAMERA and RECORD_AUDIO check: it starts recording on the
 * shared camera and then replies startRecord:ok. The camera, scan-mode and already-recording
 * guards run before it.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.media.CameraManager
import org.json.JSONObject

internal class StartRecordSuccess(private val callback: ICallback?) : () -> Unit {

    override fun invoke() {
        CameraManager.camera.startRecording()
        callback?.onSuccess(JSONObject().apply {
            put("errMsg", "startRecord:ok")
        })
    }
}

/*
 * Removes the camera preview from a CameraLayout when CameraManager reports a camera closed; open
 * and error events are ignored.
 */
package com.syvonix.lib.applet.camera

import com.syvonix.lib.applet.media.CameraManager
import com.syvonix.lib.applet.media.f.CameraPreviewView

class CameraViewListener(
    private val cameraLayout: CameraLayout
) : CameraManager.CameraManagerListener {

    override fun onOpened(cameraId: Int) {
    }

    /**
     * The cameraId is not compared, and only the first CameraPreviewView child is removed.
     */
    override fun onClosed(cameraId: Int) {
        if (cameraLayout.getChildCount() > 0) {
            for (i in 0 until cameraLayout.getChildCount()) {
                val childView = cameraLayout.getChildAt(i)
                if (childView is CameraPreviewView) {
                    cameraLayout.removeView(childView)
                    break
                }
            }
        }
    }

    override fun onError(cameraId: Int) {
    }

}

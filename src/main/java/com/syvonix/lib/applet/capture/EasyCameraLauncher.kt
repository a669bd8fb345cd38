package com.syvonix.lib.applet.capture

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.interfaces.ICallback

import com.syvonix.lib.applet.media.camera.capture.config.CameraConfig
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity

class EasyCameraLauncher(private val activity: Activity) {

    /**
     * Setters change this shared instance rather than a per-launcher copy.
     */
    private val config = CameraConfig.getInstance(activity)

    fun setMode(mode: Int): EasyCameraLauncher {
        this.config.mode = mode
        return this
    }

    fun setCaptureType(captureType: String): EasyCameraLauncher {
        this.config.captureType = captureType
        return this
    }

    fun setSaveEnabled(saveEnabled: Boolean): EasyCameraLauncher {
        this.config.saveEnabled = saveEnabled
        return this
    }

    fun setFrontCamera(frontCamera: Boolean): EasyCameraLauncher {
        this.config.frontCamera = frontCamera
        return this
    }

    fun setStoredDir(storedDirPath: String): EasyCameraLauncher {
        this.config.storedDir = storedDirPath
        return this
    }

    /**
     * Settings are written to the shared config, which is prepared before the activity starts so
     * that it reads them on launch. With the API's callback the result comes back to that API.
     */
    fun launch(requestCode: Int, callback: ICallback? = null) {
        config.prepare(activity)
        val intent = Intent(
            activity,
            EasyCameraActivity::class.java
        )
        if (callback != null) callback.startActivityForResult(intent, requestCode)
        else activity.startActivityForResult(intent, requestCode)
    }

}

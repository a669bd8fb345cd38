package com.syvonix.lib.applet.media.camera.capture.config

import android.content.Context
import java.io.File

/** The settings of the next camera screen, shared by the launchers of one app. */
class CameraConfig private constructor() {
    var mode: Int = 0
    /** "IMAGE" takes a photo, "VIDEO" records a video. */
    var captureType: String = "IMAGE"
    var saveEnabled: Boolean = false
    /** Asks the camera app for the front camera instead of its default. */
    var frontCamera: Boolean = false
    /** Where the taken file is written; the app's cache when none is set. */
    var storedDir: String = ""

    fun prepare(context: Context) {
        if (storedDir.isEmpty()) storedDir = context.cacheDir.absolutePath
        File(storedDir).mkdirs()
    }

    companion object {
        private val instance = CameraConfig()

        @JvmStatic
        fun getInstance(context: Context): CameraConfig = instance
    }
}

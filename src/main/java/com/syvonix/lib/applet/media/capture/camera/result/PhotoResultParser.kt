package com.syvonix.lib.applet.media.capture.camera.result

import android.content.Intent
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity

/** Reads the photo out of the camera screen's result. */
object PhotoResultParser {
    @JvmStatic
    fun parse(data: Intent?): Photo? = data?.getSerializableExtra(EasyCameraActivity.RESULT_PHOTO) as? Photo
}

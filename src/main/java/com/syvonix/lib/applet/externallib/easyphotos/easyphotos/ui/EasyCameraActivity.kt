package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.provider.MediaStore
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo
import com.syvonix.lib.applet.media.camera.capture.config.CameraConfig
import com.syvonix.lib.applet.utils.FileOps
import java.io.File

/**
 * Takes one photo or video as [CameraConfig] says, through the device's camera, into the config's
 * folder; the result carries the [Photo] under [RESULT_PHOTO].
 */
class EasyCameraActivity : Activity() {

    private lateinit var file: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = savedInstanceState?.getString(STATE_FILE)
        if (saved != null) {
            file = File(saved)
            return
        }
        val config = CameraConfig.getInstance(this)
        val video = config.captureType == "VIDEO"
        file = File(config.storedDir, "IMG_${System.currentTimeMillis()}" + if (video) ".mp4" else ".jpg")
        val uri = FileOps.toUri(this, file)
        val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .putExtra(CAMERA_FACING, if (config.frontCamera) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_FILE, file.absolutePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && file.length() > 0) {
            setResult(RESULT_OK, Intent().putExtra(RESULT_PHOTO, Photo(file.absolutePath)))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val RESULT_PHOTO = "keyOfEasyPhotosResult"
        private const val STATE_FILE = "captureFile"
        /** The camera apps' extra for the lens they open with. */
        private const val CAMERA_FACING = "android.intent.extras.CAMERA_FACING"
    }
}

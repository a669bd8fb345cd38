package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the device's image store while listening: a new image whose path names a screenshot
 * (taken since listening started) is handed to the listener.
 */
class ScreenShotListenManager private constructor(private val context: Context) {

    interface ScreenShotListener {
        fun onShot(imagePath: String)
    }

    private var listener: ScreenShotListener? = null
    private var observer: ContentObserver? = null
    private var startTime = 0L
    private var lastPath: String? = null

    fun setListener(listener: ScreenShotListener?) {
        this.listener = listener
    }

    fun startListen() {
        if (observer != null) return
        startTime = System.currentTimeMillis()
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) = onImagesChanged(uri ?: images)
        }.also { context.contentResolver.registerContentObserver(images, true, it) }
    }

    fun stopListen() {
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    @Suppress("DEPRECATION")
    private fun onImagesChanged(uri: Uri) {
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
        val cursor = try {
            context.contentResolver.query(uri, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")
        } catch (e: SecurityException) {
            null
        } ?: return
        cursor.use {
            if (!it.moveToFirst()) return
            val path = it.getString(0) ?: return
            // one shot is often reported several times
            if (path == lastPath || it.getLong(1) * 1000 < startTime - 10_000) return
            if (KEYWORDS.any { key -> path.lowercase().contains(key) }) {
                lastPath = path
                listener?.onShot(path)
            }
        }
    }

    companion object {
        private val KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screencap", "截屏")

        @JvmStatic
        fun newInstance(context: Context) = ScreenShotListenManager(context)
    }
}

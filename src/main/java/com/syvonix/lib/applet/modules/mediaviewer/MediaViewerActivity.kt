package com.syvonix.lib.applet.modules.mediaviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.VideoView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.syvonix.lib.applet.externallib.subscaleview.SubsamplingScaleGifImageView
import java.io.File

/** Shows the image or plays the video the page named first among those it previews. */
class MediaViewerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val items = intent.getSerializableExtra(EXTRA_DATA) as? ArrayList<MediaViewerData>
        val item = items?.getOrNull(intent.getIntExtra(EXTRA_INDEX, 0)) ?: return finish()
        if (item.type == 1) {
            setContentView(SubsamplingScaleGifImageView(this).apply {
                if (item.url.startsWith("/") && item.url.endsWith(".gif", true)) {
                    setGif(File(item.url).readBytes())
                    startAnimation()
                } else {
                    setImage(ImageSource.uri(item.url))
                }
            })
        } else {
            setContentView(VideoView(this).apply { setVideoPath(item.url); start() })
        }
    }

    companion object {
        const val EXTRA_DATA = "mediaViewerData"
        const val EXTRA_INDEX = "mediaViewerIndex"
        const val EXTRA_DOWNLOAD_DIR = "mediaViewerDownloadDir"

        @JvmStatic
        fun start(context: Context, data: ArrayList<MediaViewerData>, index: Int, options: Bundle?, downloadDirPath: String?) {
            val intent = Intent(context, MediaViewerActivity::class.java)
                .putExtra(EXTRA_DATA, data).putExtra(EXTRA_INDEX, index).putExtra(EXTRA_DOWNLOAD_DIR, downloadDirPath)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent, options)
        }
    }
}

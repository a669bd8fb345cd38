/*
 * Opens a video source with MediaMetadataRetriever and returns a frame near time zero, or null,
 * for the poster fallback in PlayerContext. The retriever is released in finally, even when
 * setDataSource throws.
 */
package com.syvonix.lib.applet.media.video.player

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Patterns
import com.syvonix.lib.applet.media.camera.releaseQuietly
import com.syvonix.lib.applet.utils.FileTask

internal class FrameExtractor(private val url: String) : (FileTask) -> Bitmap? {
    override fun invoke(task: FileTask): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            // Web URLs use the header-map overload with no headers; anything else is passed as a
            // local path.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                retriever.setDataSource(url, emptyMap<String, String>())
            } else {
                retriever.setDataSource(url)
            }
            val time = 0L
            return retriever.getFrameAtTime(time)
        } finally {
            retriever.releaseQuietly()
        }
    }
}

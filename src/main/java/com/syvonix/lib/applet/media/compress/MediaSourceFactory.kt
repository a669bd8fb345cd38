package com.syvonix.lib.applet.media.compress

import android.content.Context
import android.net.Uri

/** Videos to compress, read from a content address or a file, written to the output path. */
object MediaSourceFactory {

    @JvmStatic
    fun fromUri(context: Context, uri: Uri, outputPath: String) =
        VideoCompressor.Task(outputPath) { it.setDataSource(context, uri, null) }

    @JvmStatic
    fun fromPath(path: String, outputPath: String) = VideoCompressor.Task(outputPath) { it.setDataSource(path) }
}

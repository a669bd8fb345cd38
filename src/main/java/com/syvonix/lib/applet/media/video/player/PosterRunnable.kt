/*
 * Delivers the loaded poster to its callback, tagged with the origin "poster".
 */
package com.syvonix.lib.applet.media.video.player

import android.graphics.Bitmap

internal class PosterRunnable(
    private val poster: PosterCallback,
    private val bitmap: Bitmap
) : Runnable {
    override fun run() {
        poster.callback(bitmap, "poster")
    }
}

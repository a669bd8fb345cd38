/*
 * Adapts the frame extractor's nullable bitmap to a poster callback: null is dropped, anything
 * else is tagged "frame".
 */
package com.syvonix.lib.applet.media.video.player

import android.graphics.Bitmap

internal class FrameCallbackAdapter(
    private val callback: (Bitmap, String) -> Unit
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            callback(bitmap, "frame")
        }
    }

}

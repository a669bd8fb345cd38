/*
 * Receives a poster bitmap from the image loader and posts it to the main thread through
 * PosterRunnable; load failures do nothing.
 */
package com.syvonix.lib.applet.media.video.player

import android.graphics.Bitmap
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.utils.MainThreadHandler

class PosterCallback(
    player: PlayerContext,
    val callback: (Bitmap, String) -> Unit
) : BitmapCallback {

    override fun onLoadSuccess(r: Bitmap) {
        MainThreadHandler.get().post(PosterRunnable(this, r))
    }

    override fun onLoadFailure() {
    }

}

/*
 * Recycles the given bitmap, which must not be drawn or read afterwards.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Bitmap

internal object RecycleBitmapAction : Function1<Bitmap, Unit> {

    override fun invoke(bitmap: Bitmap) {
        bitmap.recycle()
    }
}

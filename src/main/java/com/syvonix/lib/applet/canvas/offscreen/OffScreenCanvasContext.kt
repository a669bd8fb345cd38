/*
 * Canvas2DContext bound to an OffScreenCanvas whose only override, file export, does no work and
 * reports an UnsupportedOperationException through onFail.
 */
package com.syvonix.lib.applet.canvas.offscreen

import com.syvonix.lib.applet.canvas.draw.Canvas2DContext
import java.io.File

class OffScreenCanvasContext(
    offscreenCanvas: OffScreenCanvas
) : Canvas2DContext(offscreenCanvas) {

    override fun exportToFile(
        tempDir: File,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        destWidth: Int,
        destHeight: Int,
        fileType: String,
        quality: Float,
        onSuccess: (File) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        // onFail runs synchronously on the caller's thread and onSuccess is never called.
        onFail.invoke(UnsupportedOperationException("Offscreen canvas do not support this function."))
    }

}

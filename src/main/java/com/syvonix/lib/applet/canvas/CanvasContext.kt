package com.syvonix.lib.applet.canvas

import java.io.File

/** The drawing state of one canvas: its host view, and the export of a region to a file. */
interface CanvasContext {

    val canvasHost: CanvasHost

    fun exportToFile(
        tempDir: File,
        destX: Float,
        destY: Float,
        destWidth: Float,
        destHeight: Float,
        fileWidth: Int,
        fileHeight: Int,
        fileType: String,
        quality: Float,
        onSuccess: ((File) -> Unit),
        onFail: ((Throwable) -> Unit)
    )
}

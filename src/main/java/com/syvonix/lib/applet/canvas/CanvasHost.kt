package com.syvonix.lib.applet.canvas

import android.content.Context
import android.graphics.Bitmap

/**
 * Gives a canvas its size, backing bitmap, context, identifier and drawing context.
 */
interface CanvasHost {
    val width: Int
    val height: Int
    val bitmap: Bitmap
    val context: Context
    val canvasId: String
    val canvasContext: CanvasContext

    fun release()
}

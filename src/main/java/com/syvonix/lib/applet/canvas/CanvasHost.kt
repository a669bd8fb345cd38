package com.syvonix.lib.applet.canvas

import android.content.Context
import android.graphics.Bitmap

/** The view a canvas context draws into. */
interface CanvasHost {
    fun getWidth(): Int
    fun getHeight(): Int
    fun getContext(): Context
    fun getCanvasId(): String
    fun getBitmap(): Bitmap
    fun refresh()
    val canvasContext: CanvasContext
}

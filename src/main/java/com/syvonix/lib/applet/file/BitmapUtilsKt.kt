/*
 * Bitmap helpers: WebView snapshots, null-tolerant file decoding and drawable wrapping.
 */
@file:JvmName("BitmapUtilsKt")

package com.syvonix.lib.applet.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.webkit.WebView
import java.io.File

fun WebView.snapshot(drawToCanvas: Boolean): Bitmap? {
    val bitmap: Bitmap? = try {
        if (drawToCanvas) {
            // The height is the content height times the scale, for example 1000 × 2.0 gives 2000
            // rows. Any failure, such as a zero size, is caught and returns null.
            val snapshot = Bitmap.createBitmap(
                measuredWidth,
                (contentHeight * scale).toInt(),
                Bitmap.Config.RGB_565
            )
            draw(Canvas(snapshot))
            snapshot
        } else {
            isDrawingCacheEnabled = true
            // The drawing cache is copied before caching is turned off, and the copy is what gets
            // returned.
            Bitmap.createBitmap(getDrawingCache()).also {
                isDrawingCacheEnabled = false
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    return bitmap
}

fun File?.decodeFile(options: BitmapFactory.Options?): Bitmap? {
    // A null or missing file returns null without calling the decoder.
    return if (this == null || !this.exists()) {
        null
    } else {
        BitmapFactory.decodeFile(this.absolutePath, options)
    }
}

fun Bitmap?.toDrawable(context: Context?): Drawable? {
    // A null context or a null bitmap gives null.
    return if (context != null && this != null) {
        BitmapDrawable(context.resources, this)
    } else {
        null
    }
}

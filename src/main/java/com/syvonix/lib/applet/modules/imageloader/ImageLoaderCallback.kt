package com.syvonix.lib.applet.modules.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.File

/** Receives an image that ImageLoader loaded, in the form the callback type names. */
interface ImageLoaderCallback<R> {
    fun onLoadSuccess(r: R)
    fun onLoadFailure()
}

interface FileCallback : ImageLoaderCallback<File>

interface BitmapCallback : ImageLoaderCallback<Bitmap>

interface DrawableCallback : ImageLoaderCallback<Drawable>

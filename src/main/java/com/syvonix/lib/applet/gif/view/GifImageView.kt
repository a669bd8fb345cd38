/*
 * A plain ImageView that plays GIF bytes passed in with setGif. Each frame GifAdapter reports
 * becomes the displayed bitmap. Start and stop control playback, the size getters forward to the
 * adapter, and detaching from the window recycles the adapter.
 */
package com.syvonix.lib.applet.gif.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
internal class GifImageView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    private val gifAdapter by lazy {
        GifAdapter()
    }

    /**
     * The listener is registered at construction, so frames are shown as soon as playback starts.
     */
    init {
        gifAdapter.setFrameListener(object : GifAdapter.FrameListener {
            override fun onFrame(bitmap: Bitmap) {
                setImageBitmap(bitmap)
            }
        })
    }

    fun startAnimation() {
        gifAdapter.startAnimation()
    }

    fun stopAnimation() {
        gifAdapter.stopAnimation()
    }

    fun getGifHeight(): Int {
        return gifAdapter.getHeight()
    }

    fun getGifWidth(): Int {
        return gifAdapter.getWidth()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gifAdapter.recycle()
    }

    fun setGif(data: ByteArray) {
        gifAdapter.setData(data)
    }
}

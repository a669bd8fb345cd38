/*
 * Shows an animated GIF inside a zoomable subsampling image view. Callers hand over the bytes with
 * setGif, and GifAdapter then drives playback through startAnimation and stopAnimation. Each frame
 * the adapter reports is set as the view's image. The size getters forward to the adapter, and the
 * adapter is recycled once the view leaves the window.
 */
package com.syvonix.lib.applet.externallib.subscaleview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.syvonix.lib.applet.gif.view.GifAdapter

internal class SubsamplingScaleGifImageView : SubsamplingScaleImageView {

    private val gifAdapter by lazy {
        GifAdapter()
    }

    /**
     * Delegates to the two-argument constructor, so the frame listener is registered whichever
     * constructor is used.
     */
    constructor(context: Context): this(context, null)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        gifAdapter.setFrameListener(object : GifAdapter.FrameListener {
            override fun onFrame(bitmap: Bitmap) {
                // Each frame replaces the view's whole image source with that bitmap.
                setImage(ImageSource.bitmap(bitmap))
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

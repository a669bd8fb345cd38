package com.syvonix.lib.applet.gif.view

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder

/** Decodes a GIF and hands its frames to the listener at the GIF's own frame delays. */
internal class GifAdapter {

    interface FrameListener {
        fun onFrame(bitmap: Bitmap)
    }

    private val decoder = StandardGifDecoder(object : GifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap =
            Bitmap.createBitmap(width, height, config)

        override fun release(bitmap: Bitmap) {}

        override fun obtainByteArray(size: Int) = ByteArray(size)

        override fun release(bytes: ByteArray) {}

        override fun obtainIntArray(size: Int) = IntArray(size)

        override fun release(array: IntArray) {}
    })
    private val handler = Handler(Looper.getMainLooper())
    private var listener: FrameListener? = null
    private var running = false

    private val nextFrame = object : Runnable {
        override fun run() {
            if (!running || decoder.frameCount == 0) return
            decoder.advance()
            decoder.nextFrame?.let { listener?.onFrame(it) }
            handler.postDelayed(this, decoder.nextDelay.toLong().coerceAtLeast(10L))
        }
    }

    fun setFrameListener(listener: FrameListener) {
        this.listener = listener
    }

    fun setData(data: ByteArray) {
        stopAnimation()
        decoder.read(data)
        decoder.advance()
        decoder.nextFrame?.let { listener?.onFrame(it) }
    }

    fun startAnimation() {
        if (running) return
        running = true
        handler.postDelayed(nextFrame, decoder.nextDelay.toLong().coerceAtLeast(10L))
    }

    fun stopAnimation() {
        running = false
        handler.removeCallbacks(nextFrame)
    }

    fun getWidth(): Int = decoder.width

    fun getHeight(): Int = decoder.height

    fun recycle() {
        stopAnimation()
        decoder.clear()
    }
}

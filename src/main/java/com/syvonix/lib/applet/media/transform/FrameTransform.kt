/*
 * Defines one pipeline step. transformSize predicts the output size, and transform writes into a
 * pooled buffer and returns that buffer with the new frame so the caller can recycle it.
 */
package com.syvonix.lib.applet.media.transform

interface FrameTransform {

    fun transformSize(size: Size): Size

    fun transform(src: Frame, pool: BufferPool, keepForOutput: Boolean): Pair<Frame, BufferPool.PooledBuffer>

    class Size(val width: Int, val height: Int) {

        /** Byte count of an I420 frame of this size. */
        fun getByteSize(): Int {
            // Divides before it multiplies: 640x480 gives 307200 / 2 * 3 = 460800.
            return width * height / 2 * 3
        }

        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }

    }

    class Frame(val bytes: ByteArray, val size: Size) {
        constructor(bytes: ByteArray, width: Int, height: Int) : this(bytes, Size(width, height))

        val width: Int
            get() = size.width

        val height: Int
            get() = size.height
    }

}

/*
 * Resizes an I420 frame by one factor on both axes and rounds each result down to an even number.
 * setScale changes the factor for later calls and predictions.
 */
package com.syvonix.lib.applet.media.transform.yuv

import com.syvonix.lib.applet.media.YuvUtil
import com.syvonix.lib.applet.media.transform.BufferPool
import com.syvonix.lib.applet.media.transform.FrameTransform

class ScaleTransform(private var scale: Float = 1.0f) :
    FrameTransform {

    /**
     * Truncates, then makes even: 1270x726 at 0.5 gives 635x363, rounded to 634x362, and 1280x720
     * at 0.75 gives 960x540.
     */
    override fun transformSize(size: FrameTransform.Size): FrameTransform.Size {
        val width = (size.width * scale).toInt()
        val height = (size.height * scale).toInt()
        val widthScale = if ((width % 2) != 0) {
            width - 1
        } else {
            width
        }
        val heightScale = if ((height % 2) != 0) {
            height - 1
        } else {
            height
        }
        return FrameTransform.Size(widthScale, heightScale)
    }

    override fun transform(src: FrameTransform.Frame, pool: BufferPool, keepForOutput: Boolean): Pair<FrameTransform.Frame, BufferPool.PooledBuffer> {
        val size = transformSize(src.size)
        val width = size.width
        val height = size.height
        // Unlike the same-size transforms, which size the destination from the source, this sizes
        // it from the scaled dimensions.
        val pooled = pool.obtain(FrameTransform.Size(width, height).getByteSize(), keepForOutput)
        val yuvUtil = YuvUtil
        yuvUtil.yuvScaleI420(src.bytes, src.width, src.height, pooled.bytes, width, height, 3)
        return FrameTransform.Frame(pooled.bytes, width, height) to pooled
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

}

/*
 * Crops the centre of an I420 frame to the largest region with the target's aspect ratio.
 * Dimensions and offsets are even so the half-resolution chroma planes stay aligned with luma.
 * setTarget changes the ratio for later calls and predictions.
 */
package com.syvonix.lib.applet.media.transform.yuv

import com.syvonix.lib.applet.media.YuvUtil
import com.syvonix.lib.applet.media.transform.BufferPool
import com.syvonix.lib.applet.media.transform.FrameTransform

class CenterCropTransform(
    private var targetWidth: Int,
    private var targetHeight: Int
) : FrameTransform {

    /**
     * Only the target's ratio matters. 1280x720 with a 4x3 target gives scale min(320, 240) = 240,
     * so 960x720. 999x1000 with a 1x1 target gives 999x999, which is lowered to 998x998.
     */
    override fun transformSize(size: FrameTransform.Size): FrameTransform.Size {
        val scale: Float = Math.min(
            size.width * 1.0F / targetWidth,
            size.height * 1.0F / targetHeight
        )
        val actualTargetWidth = (targetWidth * scale).toInt()
        val actualTargetHeight = (targetHeight * scale).toInt()
        val width = if ((actualTargetWidth % 2) != 0) {
            actualTargetWidth - 1
        } else {
            actualTargetWidth
        }
        val height = if ((actualTargetHeight % 2) != 0) {
            actualTargetHeight - 1
        } else {
            actualTargetHeight
        }
        return FrameTransform.Size(width, height)
    }

    override fun transform(
        src: FrameTransform.Frame,
        pool: BufferPool,
        keepForOutput: Boolean
    ): Pair<FrameTransform.Frame, BufferPool.PooledBuffer> {
        val size = transformSize(src.size)
        val nTargetWidth = size.width
        val nTargetHeight = size.height

        var x = (src.width - nTargetWidth) / 2
        val y0 = (src.height - nTargetHeight) / 2

        val pooled = pool.obtain(size.getByteSize(), keepForOutput)
        if ((x % 2) != 0) {
            x -= 1
        }

        var y = y0
        // For 999x1000 cropped to 998x998, x is (999 - 998) / 2 = 0 and y is (1000 - 998) / 2 = 1,
        // lowered to 0. For 1280x720 cropped to 960x720, x is 160.
        if ((y % 2) != 0) {
            y -= 1
        }

        val yuvUtil = YuvUtil
        yuvUtil.yuvCropI420(
            src.bytes,
            src.width,
            src.height,
            pooled.bytes,
            nTargetWidth,
            nTargetHeight,
            x,
            y
        )

        return FrameTransform.Frame(pooled.bytes, size) to pooled
    }

    fun setTarget(targetWidth: Int, targetHeight: Int) {
        this.targetWidth = targetWidth
        this.targetHeight = targetHeight
    }

}

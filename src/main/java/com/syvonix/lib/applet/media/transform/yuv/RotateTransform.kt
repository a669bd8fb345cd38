/*
 * Rotates an I420 frame by the given degrees into a pooled buffer. The reported size swaps width
 * and height only for odd multiples of 90, such as 90 and 270.
 */
package com.syvonix.lib.applet.media.transform.yuv

import com.syvonix.lib.applet.media.YuvUtil
import com.syvonix.lib.applet.media.transform.BufferPool
import com.syvonix.lib.applet.media.transform.FrameTransform

class RotateTransform(private val degrees: Int) : FrameTransform {

    override fun transformSize(size: FrameTransform.Size): FrameTransform.Size {
        // An odd multiple of 90, such as 90 or 270, swaps width and height.
        return if ((degrees % 90) == 0 && (degrees % 180) != 0) {
            FrameTransform.Size(size.height, size.width)
        } else {
            // Also covers 0, 180 and angles that aren't multiples of 90, such as 45, which keep
            // the source dimensions.
            FrameTransform.Size(size.width, size.height)
        }
    }

    override fun transform(
        src: FrameTransform.Frame,
        pool: BufferPool,
        keepForOutput: Boolean
    ): Pair<FrameTransform.Frame, BufferPool.PooledBuffer> {
        // Sizing from the unrotated source is enough, because 640x480 and 480x640 both need 460800
        // bytes.
        val pooled = pool.obtain(src.size.getByteSize(), keepForOutput)
        val size = transformSize(src.size)
        val yuvUtil = YuvUtil
        yuvUtil.yuvRotateI420(src.bytes, src.width, src.height, pooled.bytes, degrees)
        return FrameTransform.Frame(pooled.bytes, size) to pooled
    }

}

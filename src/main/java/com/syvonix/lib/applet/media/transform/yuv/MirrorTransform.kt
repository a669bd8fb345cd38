/*
 * Flips an I420 frame left to right into a pooled buffer of the same byte size. The dimensions
 * don't change, so transformSize returns its argument and predictSize passes through this step
 * unaltered.
 */
package com.syvonix.lib.applet.media.transform.yuv

import com.syvonix.lib.applet.media.YuvUtil
import com.syvonix.lib.applet.media.transform.BufferPool
import com.syvonix.lib.applet.media.transform.FrameTransform

class MirrorTransform : FrameTransform {

    override fun transformSize(size: FrameTransform.Size): FrameTransform.Size {
        return size
    }

    override fun transform(
        src: FrameTransform.Frame,
        pool: BufferPool,
        keepForOutput: Boolean
    ): Pair<FrameTransform.Frame, BufferPool.PooledBuffer> {
        val pooled = pool.obtain(src.size.getByteSize(), keepForOutput)
        val size = src.size
        transformSize(size)
        val util = YuvUtil
        // The source array is only read, and the mirrored result lands in the separate pooled
        // array.
        util.yuvMirrorI420LeftRight(
            src.bytes,
            src.width,
            src.height,
            pooled.bytes
        )

        return FrameTransform.Frame(pooled.bytes, size) to pooled
    }

}

/*
 * Converts an NV12 frame to I420 at the same dimensions. NV12 also holds width * height * 3 / 2
 * bytes, so the pooled destination is sized from the source and transformSize leaves the size
 * unchanged.
 */
package com.syvonix.lib.applet.media.transform.yuv

import com.syvonix.lib.applet.media.YuvUtil
import com.syvonix.lib.applet.media.transform.BufferPool
import com.syvonix.lib.applet.media.transform.FrameTransform

class Nv12ToI420Transform : FrameTransform {

    override fun transform(src: FrameTransform.Frame, pool: BufferPool, keepForOutput: Boolean): Pair<FrameTransform.Frame, BufferPool.PooledBuffer> {
        val pooled = pool.obtain(src.size.getByteSize(), keepForOutput)
        val size = src.size
        transformSize(size)
        val yuvUtil = YuvUtil
        yuvUtil.yuvNV12ToI420(src.bytes, src.width, src.height, pooled.bytes)
        return FrameTransform.Frame(pooled.bytes, size) to pooled
    }

    override fun transformSize(size: FrameTransform.Size): FrameTransform.Size {
        return size
    }

}

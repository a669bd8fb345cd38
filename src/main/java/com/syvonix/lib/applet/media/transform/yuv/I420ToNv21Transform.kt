/*
 * Converts an I420 frame to NV21 of the same dimensions. Both formats hold width * height * 3 / 2
 * bytes, so the destination gets the source's byte size and transformSize returns its argument.
 */
package com.syvonix.lib.applet.media.transform.yuv

import com.syvonix.lib.applet.media.YuvUtil
import com.syvonix.lib.applet.media.transform.BufferPool
import com.syvonix.lib.applet.media.transform.FrameTransform

class I420ToNv21Transform : FrameTransform {

    override fun transform(src: FrameTransform.Frame, pool: BufferPool, keepForOutput: Boolean): Pair<FrameTransform.Frame, BufferPool.PooledBuffer> {
        val pooled = pool.obtain(src.size.getByteSize(), keepForOutput)
        val size = src.size
        transformSize(size)
        YuvUtil.yuvI420ToNV21(src.bytes, src.width, src.height, pooled.bytes)
        return FrameTransform.Frame(pooled.bytes, size) to pooled
    }

    override fun transformSize(size: FrameTransform.Size): FrameTransform.Size {
        return size
    }
}

/*
 * Runs a frame through an ordered list of transforms that share one buffer pool, each reading the
 * previous output. Intermediate buffers go back to the pool once read. The final step's buffer
 * becomes the untracked output. predictSize applies only the size rules.
 */
package com.syvonix.lib.applet.media.transform

import android.content.Context
import com.syvonix.lib.applet.client.FinAppTrace
import java.text.DecimalFormat
import kotlin.system.measureTimeMillis

class TransformPipeline(
    private val transformers: List<FrameTransform>,
    private var debugLogger: DebugLogger?
) {

    private val pool = BufferPool()

    fun predictSize(width: Int, height: Int): FrameTransform.Size {
        var size = FrameTransform.Size(width, height)
        transformers.forEach {
            val w = size.width
            val h = size.height
            size = it.transformSize(size)
            FinAppTrace.d("Transformers",
                "predict(${it.javaClass.simpleName}) from($w, $h) -> to(${size.width}, ${size.height})")
        }
        return size
    }

    /**
     * The previous buffer is recycled only after the next step has read it, so the pool can't hand
     * it back as that step's destination. The caller's array is never pooled, and an empty list
     * returns it wrapped as it is.
     */
    fun transform(data: ByteArray, width: Int, height: Int): FrameTransform.Frame {
        var frame = FrameTransform.Frame(data, width, height)
        val formatter = DecimalFormat("00")
        val cost = measureTimeMillis {
            var lastBuffer: BufferPool.PooledBuffer? = null
            transformers.forEachIndexed { index, transformer ->
                val additional = index == transformers.size - 1
                val result = transformer.transform(frame, pool, additional)
                debugLogger?.logFrame("${formatter.format(index)}-${transformer.javaClass.simpleName}", result.first)
                lastBuffer?.let { pool.recycle(it) }

                frame = result.first
                lastBuffer = result.second
                pool.logState()
            }
        }
        FinAppTrace.d("Transformers", "frame transform cost - $cost")
        // Because the logger is dropped here, only the first call to transform logs frames.
        debugLogger = null
        return frame
    }

    fun release() {
        pool.clear()
        pool.logState()
    }

    class DebugLogger(context: Context) {
        fun logFrame(prefix: String, data: FrameTransform.Frame) {
        }
    }

}

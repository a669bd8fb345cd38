/*
 * Lends byte arrays to frame transforms and takes them back for reuse, matching by exact length.
 * obtain looks in the recycled list for a same-size array before it allocates a new one, and
 * records buffers that are not for output in the in-use list. recycle moves such a buffer back to
 * the recycled list. A buffer obtained with keepForOutput is never tracked, so it leaves the pool
 * for good. Only logState reads the byte counters.
 */
package com.syvonix.lib.applet.media.transform

import com.syvonix.lib.applet.client.FinAppTrace
import java.util.LinkedList

class BufferPool {

    companion object {
        private val TAG = BufferPool::class.java.simpleName
    }

    private val inUseBuffers = LinkedList<PooledBuffer>()
    private val recycledBuffers = LinkedList<PooledBuffer>()
    private var inUseBytes = 0L
    private var recycledBytes = 0L

    /**
     * Takes the first recycled array whose length equals size exactly, so a 460800-byte request
     * never reuses a larger array. With no match it allocates a new zero-filled array.
     */
    fun obtain(size: Int, keepForOutput: Boolean): PooledBuffer {
        val recycled = recycledBuffers
        var idx = -1
        for (i in 0 until recycled.size) {
            if (recycled[i].bytes.size == size) {
                idx = i
                break
            }
        }
        val buffer = if (idx > -1) {
            recycled.removeAt(idx).also {
                recycledBytes -= it.bytes.size.toLong()
            }
        } else {
            PooledBuffer(ByteArray(size) { 0.toByte() })
        }
        buffer.keepForOutput = keepForOutput
        // Buffers kept for output are not tracked by the pool
        if (!buffer.keepForOutput) {
            buffer.inUse = true
            inUseBuffers.add(buffer)
            inUseBytes += buffer.bytes.size
        }
        return buffer
    }

    fun clear() {
        inUseBuffers.clear()
        inUseBytes = 0
        recycledBuffers.clear()
        recycledBytes = 0
    }

    /**
     * Output buffers and buffers not marked in use are ignored, so recycling the same buffer twice
     * changes nothing.
     */
    fun recycle(buffer: PooledBuffer) {
        if (buffer.keepForOutput) {
            return
        }
        if (!buffer.inUse) {
            return
        }
        inUseBuffers.remove(buffer)
        inUseBytes -= buffer.bytes.size
        buffer.inUse = false
        recycledBuffers.add(buffer)
        recycledBytes += buffer.bytes.size
    }

    fun logState() {
        FinAppTrace.d(TAG,
            "showLog InUsing(${inUseBuffers.size} - ${ByteCountFormatter.format(inUseBytes)}) " +
                "Recycled(${recycledBuffers.size} - ${ByteCountFormatter.format(recycledBytes)})")
    }

    class PooledBuffer(
        val bytes: ByteArray,
        var inUse: Boolean = false,
        var keepForOutput: Boolean = false
    )

}

/*
 * Byte array concatenation and splitting into fixed-size chunks.
 */
package com.syvonix.lib.applet.file

import kotlin.math.ceil

fun ByteArray.merge(another: ByteArray): ByteArray {
    val lengthA = this.size
    val lengthB = another.size
    val c = ByteArray(lengthA + lengthB)
    System.arraycopy(this, 0, c, 0, lengthA)
    System.arraycopy(another, 0, c, lengthA, lengthB)
    return c
}

/**
 * An empty array gives null. A single element is returned itself, not copied.
 */
fun Array<ByteArray?>.merge(): ByteArray? {
    when (size) {
        0 -> {}
        1 -> {
            return this[0]
        }
        else -> {
            // If the first entry is null, the result stays null because of ?.merge. Later null
            // entries are skipped.
            var mergedBytes = this[0]
            var i = 1
            while (i < size) {
                val item = this[i]
                if (item != null) {
                    mergedBytes = mergedBytes?.merge(item)
                }
                i++
            }
            return mergedBytes
        }
    }
    return null
}

fun ByteArray.split(subpackageSize: Int): Array<ByteArray> {
    val totalLength = this.size
    // Chunk count rounds up. For example, 10 bytes with size 4 gives 3 chunks: [0,4), [4,8) and
    // [8,10).
    val groupSize = ceil(totalLength.toDouble() / subpackageSize.toDouble()).toInt()
    var multipleByteArray = arrayOf<ByteArray>()
    for (i in 0 until groupSize) {
        var size = i * subpackageSize + subpackageSize
        if (i * subpackageSize + subpackageSize > totalLength) {
            size = totalLength
        }
        val base = i * subpackageSize
        val bytes = this.copyOfRange(base, size)
        // Each += builds a new, longer array.
        multipleByteArray += bytes
    }
    return multipleByteArray
}

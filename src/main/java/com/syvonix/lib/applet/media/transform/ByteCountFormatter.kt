/*
 * Formats a byte count in 1024-based units and truncates: 460800 gives "450 kb" and 1536 gives "1
 * kb".
 */
package com.syvonix.lib.applet.media.transform

internal object ByteCountFormatter {

    fun format(bytes: Long): String {
        val kb = 1024L
        val mb = kb * kb
        return if (bytes < kb) {
            "$bytes bytes"
        } else if (bytes < mb) {
            "${bytes / kb} kb"
        } else {
            "${bytes / mb} mb"
        }
    }

}

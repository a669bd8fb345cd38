package com.syvonix.lib.applet.utils

import android.util.Base64
import java.io.File

/** Images given as base64 data urls ("data:image/png;base64,..."). */
object Base64Util {
    private const val MARK = ";base64,"

    @JvmStatic
    fun isBase64Url(url: String): Boolean = url.startsWith("data:") && url.contains(MARK)

    @JvmStatic
    fun decodeBase64Url(url: String): String = url.substringAfter(MARK)

    /** Writes the decoded bytes to [path]; null when the text is no base64 or the write fails. */
    @JvmStatic
    fun saveBase64ToFile(base64: String, path: String): File? = try {
        val file = File(path)
        file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
        file
    } catch (e: Exception) {
        null
    }
}

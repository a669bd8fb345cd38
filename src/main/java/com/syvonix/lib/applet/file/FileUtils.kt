package com.syvonix.lib.applet.file

import android.util.Base64
import java.io.File
import java.io.FileFilter

/** Lists and deletes files of the applet SDK. */
object FileUtils {

    /** Every file under dir (not directories) that the filter accepts. */
    fun listAllFiles(dir: File, filter: FileFilter): List<File> =
        dir.walkTopDown().filter { it.isFile && filter.accept(it) }.toList()

    /** Makes the directory (and its parents) when it is not there. */
    fun createDirectoryIfAbsent(dir: File?) {
        if (dir != null && !dir.exists()) dir.mkdirs()
    }

    fun deleteFiles(files: List<File>?) {
        files?.forEach { it.delete() }
    }

    /** The file's bytes as base64 text, without line breaks. */
    @JvmStatic
    fun encodeToBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)

    /** The extension a MIME type names when the platform knows none: "image/png" gives png, "text/plain" txt. */
    fun getExtensionForMimeType(mimeType: String): String? = when (mimeType) {
        "" -> null
        "text/plain" -> "txt"
        else -> mimeType.substringAfter('/', "").substringAfter('+').takeIf { it.matches(Regex("[a-z0-9]+")) }
    }
}

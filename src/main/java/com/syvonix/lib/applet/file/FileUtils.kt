package com.syvonix.lib.applet.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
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

    /**
     * Writes the image to dst in the format, lowering the JPEG quality, or halving the sides of a
     * PNG, until it is no larger than maxBytes (or can shrink no more).
     */
    fun compressImageToTargetSize(src: String, dst: String, format: Bitmap.CompressFormat, maxBytes: Long) {
        var bitmap = BitmapFactory.decodeFile(src) ?: return
        var quality = 100
        while (true) {
            val bytes = java.io.ByteArrayOutputStream().also { bitmap.compress(format, quality, it) }.toByteArray()
            val done = bytes.size <= maxBytes || (if (format == Bitmap.CompressFormat.JPEG) quality <= 10 else bitmap.width < 2)
            if (done) return File(dst).writeBytes(bytes)
            if (format == Bitmap.CompressFormat.JPEG) quality -= 10
            else bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
        }
    }
}

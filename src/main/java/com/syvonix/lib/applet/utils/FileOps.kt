package com.syvonix.lib.applet.utils

import android.graphics.Bitmap
import java.io.File
import java.io.InputStream
import java.security.MessageDigest

/** File helpers of the applet SDK. */
object FileOps {

    /** MD5 of the file's bytes in lower-case hex; empty when it cannot be read. */
    @JvmStatic
    fun md5(file: File?): String {
        if (file == null || !file.isFile) return ""
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun readBytes(file: File): ByteArray = file.readBytes()

    @JvmStatic
    fun readText(file: File): String = file.readText()

    /** The directory part of a path. */
    @JvmStatic
    fun dirName(path: String): String = File(path).parent.orEmpty()

    /** Whether the bytes start with a GIF header ("GIF8"). */
    @JvmStatic
    fun isGif(data: ByteArray): Boolean =
        data.size > 3 && data[0] == 'G'.code.toByte() && data[1] == 'I'.code.toByte() && data[2] == 'F'.code.toByte() && data[3] == '8'.code.toByte()

    /** The file's "file://" address. */
    @JvmStatic
    fun getFileUrl(file: File): String = "file://" + file.absolutePath

    @JvmStatic
    fun deleteFile(path: String?) {
        if (!path.isNullOrEmpty()) File(path).deleteRecursively()
    }

    @JvmStatic
    fun copyStreamToFile(input: InputStream, path: String?) {
        val file = File(path ?: return)
        file.parentFile?.mkdirs()
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    }

    /** Writes the bitmap to the file in the given format, replacing what the file held. */
    @JvmStatic
    fun saveBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        file.outputStream().use { bitmap.compress(format, quality, it) }
    }
}

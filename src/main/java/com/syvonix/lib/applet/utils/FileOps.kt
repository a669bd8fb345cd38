package com.syvonix.lib.applet.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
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

    /** The display name of a chosen content address, or its last path segment. */
    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        return uri.lastPathSegment
    }

    /** The app's shared address of a file of its own (the app's file provider). */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /** The MIME type of a file by its extension, or of a content address as its provider says. */
    @JvmStatic
    fun getMimeTypeOfUri(context: Context, uri: Uri): String? =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) context.contentResolver.getType(uri)
        else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionWithDot(uri.path.orEmpty()).removePrefix(".").lowercase())

    /** ".png" of "a/b.png"; empty without an extension. */
    @JvmStatic
    fun extensionWithDot(path: String): String =
        path.substringAfterLast('/').substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }

    /** Copies the file into the album folder under the name and has the media store index it. */
    @JvmStatic
    fun saveToAlbum(context: Context, file: File, dir: File, name: String, mimeType: String): Boolean {
        val target = File(dir, name)
        if (!copyFile(file.absolutePath, target.absolutePath)) return false
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(mimeType), null)
        return true
    }

    /** Writes the image as PNG, its sides divided by [sampleSize]. */
    @JvmStatic
    fun compressToPng(src: String, dst: String, format: Bitmap.CompressFormat, sampleSize: Int) {
        val bitmap = BitmapFactory.decodeFile(src, BitmapFactory.Options().apply { inSampleSize = sampleSize }) ?: return
        File(dst).parentFile?.mkdirs()
        saveBitmap(File(dst), bitmap, format, 100)
    }

    /** Writes the image again at the JPEG quality (0-100). */
    @JvmStatic
    fun compressToJpeg(src: String, dst: String, format: Bitmap.CompressFormat, quality: Int) {
        val bitmap = BitmapFactory.decodeFile(src) ?: return
        File(dst).parentFile?.mkdirs()
        saveBitmap(File(dst), bitmap, format, quality)
    }

    @JvmStatic
    fun copyStreamTo(input: InputStream?, path: String): Boolean = input != null && try {
        copyStreamToFile(input, path)
        true
    } catch (e: java.io.IOException) {
        false
    }

    @JvmStatic
    fun copyFile(src: String, dst: String): Boolean = File(src).isFile && copyStreamTo(File(src).inputStream(), dst)

    @JvmStatic
    fun getFileSize(path: String): Long = File(path).length()
}

package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

/** Copies of the files the user chose in the system picker. */
object MediaFileUtils {

    /** Copies what the address holds into a new file of the app's cache; null when it cannot be read. */
    @JvmStatic
    fun createTempFile(context: Context, uri: Uri, mimeType: String?): File? {
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let { ".$it" }
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            File.createTempFile("chosen_", extension, context.cacheDir).also { FileOps.copyStreamToFile(input, it.path) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

package com.syvonix.lib.applet.modules.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import com.syvonix.lib.applet.common.ext.getMimeType
import java.io.File

/** One file the user chose in the system picker, by its content or file address. */
class MediaItem(private val uri: Uri) {

    fun getUri(): Uri = uri

    fun getMimeType(context: Context): String? =
        context.contentResolver.getType(uri) ?: uri.path?.let { File(it).getMimeType() }

    /** The name the provider shows for the file, else the last part of its address. */
    fun getName(context: Context): String? {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        }
        return uri.lastPathSegment
    }

    companion object {

        /** The picker's answer: its one address, or the several of a multiple choice. */
        @JvmStatic
        fun fromIntent(intent: Intent?): List<MediaItem>? {
            intent ?: return null
            val clip = intent.clipData
            if (clip != null) return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }.map(::MediaItem)
            return intent.data?.let { listOf(MediaItem(it)) }
        }

        /** Addresses a picker sends as extras (EXTRA_STREAM) instead of the intent's data. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(extras: Bundle?): List<MediaItem>? {
            val stream = extras?.get(Intent.EXTRA_STREAM) ?: return null
            return when (stream) {
                is Uri -> listOf(MediaItem(stream))
                is List<*> -> stream.filterIsInstance<Uri>().map(::MediaItem)
                else -> null
            }
        }

        /** The chosen items that can be read, each once. */
        @JvmStatic
        fun resolve(context: Context, items: List<MediaItem>?): List<MediaItem> =
            items.orEmpty().distinctBy { it.uri }.filter {
                runCatching { context.contentResolver.openInputStream(it.uri)?.use { true } ?: false }.getOrDefault(false)
            }
    }
}

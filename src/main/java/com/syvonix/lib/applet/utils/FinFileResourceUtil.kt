package com.syvonix.lib.applet.utils

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.main.FinAppContext2
import java.io.File

/** Serves an applet's "finfile://" addresses (its temporary, stored and user files) to its web views. */
object FinFileResourceUtil {

    @JvmStatic
    fun getFinFileResource(context: Context, url: String?): WebResourceResponse? {
        if (url == null || !url.startsWith("finfile://")) return null
        val appConfig = FinAppContext2.AppletConfig.getCurrentFinAppContext()?.appConfig ?: return null
        val file = File(appConfig.getLocalFileAbsolutePath(context, url).ifEmpty { return null })
        if (!file.isFile) return null
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
        return WebResourceResponse(mime, "UTF-8", file.inputStream())
    }
}

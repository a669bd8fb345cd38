package com.syvonix.lib.applet.utils

import android.webkit.URLUtil
import java.io.File
import java.io.IOException
import java.net.URL

/** Files that pages name by a web address: fetched into a local file. */
object NetworkFileUtils {

    @JvmStatic
    fun isNetworkUrl(url: String?): Boolean = URLUtil.isNetworkUrl(url)

    @JvmStatic
    fun parseUrl(url: String): URL = URL(url)

    /** Downloads the address into the file; null when it can't be had. */
    @JvmStatic
    fun downloadTo(url: URL, path: String): File? = try {
        url.openStream().use { FileOps.copyStreamToFile(it, path) }
        File(path)
    } catch (e: IOException) {
        null
    }
}

package com.syvonix.lib.applet.utils

import net.lingala.zip4j.ZipFile
import java.io.File
import java.nio.charset.Charset

/**
 * Unpacks applet and framework archives; an archive may be protected with the password given.
 */
object ZipUtil {

    @JvmStatic
    fun unzip(zipPath: String, destDir: String, password: String?, charset: String?, callback: ZipCallback?) {
        callback?.onStarted()
        try {
            val zip = if (password.isNullOrEmpty()) ZipFile(zipPath) else ZipFile(zipPath, password.toCharArray())
            if (charset != null) zip.charset = Charset.forName(charset)
            if (!zip.isValidZipFile) throw java.io.IOException("not a zip archive: $zipPath")
            File(destDir).mkdirs()
            zip.extractAll(destDir)
            callback?.onSuccess()
        } catch (e: Exception) {
            callback?.onFailure(e.message)
        }
    }
}

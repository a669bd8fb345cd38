package com.syvonix.lib.applet.common.ext

import android.webkit.MimeTypeMap
import java.io.File

/** The MIME type the platform knows for the file's extension ("a.pdf" gives "application/pdf"). */
fun File.getMimeType(): String? = extension.getMimeTypeFromExtension2()

/** The MIME type the platform knows for an extension given with or without its dot; null if none. */
fun String.getMimeTypeFromExtension2(): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(removePrefix(".").lowercase())

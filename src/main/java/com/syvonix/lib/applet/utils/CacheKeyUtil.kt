package com.syvonix.lib.applet.utils

import java.security.MessageDigest

/** Keys and digests made from text: the MD5 of its UTF-8 bytes in lower-case hex. */
object CacheKeyUtil {

    @JvmStatic
    fun digest(content: String?): String =
        MessageDigest.getInstance("MD5").digest((content ?: "").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}

package com.syvonix.lib.applet.utils

/** Paths an applet gives for its files. */
object PathUtils {

    /** A path from the device root, as opposed to one inside the applet's own files. */
    @JvmStatic
    fun isAbsolutePath(path: String?): Boolean = path != null && path.startsWith("/")
}

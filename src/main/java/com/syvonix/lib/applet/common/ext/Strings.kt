package com.syvonix.lib.applet.common.ext

/** The string, or the block's when there is none. */
inline fun String?.orElse(block: () -> String): String = this ?: block()

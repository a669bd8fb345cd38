package com.syvonix.lib.applet.file.ext

/** Runs action on each item there was when it started, by index, so an item added meanwhile does not end the loop. */
inline fun <T> List<T>.forEachItem(action: (T) -> Unit) {
    for (i in 0 until size) action(get(i))
}

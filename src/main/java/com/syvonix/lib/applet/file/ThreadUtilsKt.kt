/*
 * Thread check, null-safe membership test and an unchecked cast helper.
 */
package com.syvonix.lib.applet.file

import android.os.Looper

fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread == Thread.currentThread()
}

fun <T> T?.containsAny(vararg ts: T): Boolean {
    return if (this == null) {
        false
    } else {
        // Membership uses ==, so equals decides it.
        ts.any { it == this }
    }
}

/**
 * Because the cast is unchecked, a type mismatch may only fail where the result is used.
 */
fun <T> Any.justAs(): T = this as T

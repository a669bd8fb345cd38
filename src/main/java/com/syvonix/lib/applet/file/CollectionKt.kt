/*
 * Iterates over a snapshot copy, so callbacks may change the original collection while the loop
 * runs. Only the copy is cleared afterward.
 */
@file:JvmName("CollectionKt")

package com.syvonix.lib.applet.file

fun <T> Collection<T>.copyForEach(onEach: (element: T) -> Unit) {
    ArrayList(this).run {
        this.forEach {
            onEach.invoke(it)
        }
        this.clear()
    }
}

/**
 * 非线程安全
 */
fun <T> Collection<T>.copyForEachSafety(onEach: (element: T) -> Unit, onError: (element: T) -> Unit) {
    ArrayList(this).run {
        this.forEach {
            try {
                onEach.invoke(it)
            } catch (e: Throwable) {
                e.printStackTrace()
                onError.invoke(it)
            }
        }
        this.clear()
    }
}

/*
 * Records whether the calling thread holds lock and, when it does not, wakes every thread waiting
 * on lock.
 */
package com.syvonix.lib.applet.packages

import kotlin.jvm.internal.Ref

internal class LockNotifier(
    private val released: Ref.BooleanRef,
    private val lock: Any
) : () -> Unit {

    override fun invoke() {
        // holdsLock only checks the current thread.
        released.element = !Thread.holdsLock(lock)
        if (released.element) {
            synchronized(lock) {
                (lock as java.lang.Object).notifyAll()
            }
        }
    }
}

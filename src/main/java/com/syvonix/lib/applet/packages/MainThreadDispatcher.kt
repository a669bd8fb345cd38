/*
 * Runs a block inline when called on mainThread; from any other thread it starts a new thread to
 * run it, so the block never moves onto mainThread.
 */
package com.syvonix.lib.applet.packages

import kotlin.concurrent.thread

internal class MainThreadDispatcher(private val mainThread: Thread) : (
    () -> Unit
) -> Unit {

    override fun invoke(block: () -> Unit) {
        runOnMainThread(block)
    }

    private fun runOnMainThread(block: () -> Unit) {
        if (mainThread == Thread.currentThread()) {
            block()
            return
        }
        thread { block() }
    }
}

/*
 * Shared thread pool used by runAsync for background tasks.
 */
package com.syvonix.lib.applet.file

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal object BackgroundExecutor {
    /**
     * The pool size is twice the processor count, for example 8 threads on 4 cores.
     */
    private var executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime()
        .availableProcessors() * 2)

    fun <T> submit(task: () -> T): Future<T> {
        return executor.submit(task)
    }
}

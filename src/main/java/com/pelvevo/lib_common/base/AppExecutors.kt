/*
 * Holds three executors for disk work, network work and main-thread posting, shared through one
 * lazily created instance; callers pick an executor by kind and submit Runnables to it.
 */
package com.pelvevo.lib_common.base

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

/**
 * @desc : 手动管理的简单线程池
 *
 */
open class AppExecutors(
    private val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor
) {
    /**
     * Creator.
     */
    companion object {
        /**
         * Synchronized lazy init builds the shared instance once, on first access, even with
         * concurrent callers.
         */
        val instance: AppExecutors by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppExecutors()
        }
    }

    /**
     * Disk tasks run one at a time in submission order; network tasks run up to three at once.
     */
    private constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor()
    )

    /**
     * 磁盘线程池.
     */
    fun diskIO(): Executor {
        return diskIO
    }

    /**
     * 网络线程池.
     */
    fun networkIO(): Executor {
        return networkIO
    }

    /**
     * 主线程.
     */
    fun mainThread(): Executor {
        return mainThread
    }

    /**
     * 主线程的handler.
     */
    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

}

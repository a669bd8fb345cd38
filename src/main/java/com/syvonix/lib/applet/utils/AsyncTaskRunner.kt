package com.syvonix.lib.applet.utils

import java.util.concurrent.Executors

/** Runs a piece of work off the calling thread and hands its result or error to the main thread. */
class AsyncTaskRunner<T> private constructor(private val action: () -> T) {

    private var successListener: ((T?) -> Unit)? = null
    private var errorListener: ((Throwable?) -> Unit)? = null
    private var preListener: (() -> Unit)? = null
    private var postListener: (() -> Unit)? = null

    /** Runs on the calling thread before the work starts. */
    fun onPreExecute(listener: () -> Unit) {
        preListener = listener
    }

    /** Runs on the main thread after the success or error listener. */
    fun onPostExecute(listener: () -> Unit) {
        postListener = listener
    }

    fun onSuccess(listener: (T?) -> Unit) {
        successListener = listener
    }

    fun onError(listener: (Throwable?) -> Unit) {
        errorListener = listener
    }

    fun execute() {
        preListener?.invoke()
        EXECUTOR.execute {
            try {
                val result = action()
                MainThreadHandler.getHandler().post { successListener?.invoke(result); postListener?.invoke() }
            } catch (t: Throwable) {
                MainThreadHandler.getHandler().post { errorListener?.invoke(t); postListener?.invoke() }
            }
        }
    }

    companion object {
        private val EXECUTOR = Executors.newCachedThreadPool()

        @JvmStatic
        fun <T> create(action: () -> T): AsyncTaskRunner<T> = AsyncTaskRunner(action)
    }
}

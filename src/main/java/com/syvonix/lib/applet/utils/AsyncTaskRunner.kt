package com.syvonix.lib.applet.utils

import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Runs a piece of work off the calling thread and hands its result or error to the main thread. */
class AsyncTaskRunner<T> private constructor(private val action: () -> T) {

    private var successListener: ((T?) -> Unit)? = null
    private var errorListener: ((Throwable?) -> Unit)? = null
    private var preListener: (() -> Unit)? = null
    private var postListener: (() -> Unit)? = null
    private var future: Future<*>? = null
    @Volatile
    private var cancelled = false

    /** A cancelled task calls none of its listeners afterwards. */
    fun cancel(mayInterruptIfRunning: Boolean) {
        cancelled = true
        future?.cancel(mayInterruptIfRunning)
    }

    /** Runs on the main thread before the work's result is handed over. */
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
        preListener?.let { MainThreadHandler.getHandler().post(it) }
        future = EXECUTOR.submit {
            try {
                val result = action()
                MainThreadHandler.getHandler().post { if (!cancelled) { successListener?.invoke(result); postListener?.invoke() } }
            } catch (t: Throwable) {
                MainThreadHandler.getHandler().post { if (!cancelled) { errorListener?.invoke(t); postListener?.invoke() } }
            }
        }
    }

    companion object {
        private val EXECUTOR = Executors.newCachedThreadPool()

        @JvmStatic
        fun <T> create(action: () -> T): AsyncTaskRunner<T> = AsyncTaskRunner(action)
    }
}

/*
 * Runs a subclass's lifecycle on one HandlerThread. prepare starts the thread, and onStart runs on
 * it once its looper exists. Posted items then reach onMessage in order. A STOP message runs
 * onStop, then the stored callback, then quits the looper.
 */
package com.syvonix.lib.applet.media.encode

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

abstract class WorkerThread<D>(name: String) : HandlerThread(name) {
    private var callback: (() -> Unit)? = null
    private var pendingStart: Runnable? = null
    private val myHandler: Handler by lazy {
        // Built lazily because the thread's looper exists only after start.
        return@lazy Handler(looper, Handler.Callback { msg ->
            when (msg.what) {
                MESSAGE -> {
                    onMessage(msg.obj as D)
                }
                STOP -> {
                    onStop()
                    callback?.invoke()
                    callback = null
                    // quit discards messages still queued, so items posted after the stop request
                    // are never handled.
                    quit()
                }
            }
            true
        })
    }

    // Stops the worker on its own thread, then invokes [callback] and quits the looper.
    open fun runOnThread(callback: () -> Unit) {
        if (!isReady()) {
            return
        }
        // A second call made before STOP is handled replaces the earlier callback.
        this.callback = callback
        myHandler.obtainMessage(STOP).sendToTarget()
    }

    open fun postMessage(message: D) {
        if (!isReady()) {
            return
        }
        myHandler.obtainMessage(MESSAGE, message).sendToTarget()
    }

    open fun isReady(): Boolean {
        // HandlerThread.getLooper returns null while the thread is not alive and otherwise blocks
        // until the looper is ready, so posts before prepare or after the thread ends are dropped.
        return looper != null
    }

    open fun prepare() {
        pendingStart = Runnable { onStart() }
        start()
    }

    abstract fun onMessage(message: D)
    abstract fun onStart()
    abstract fun onStop()

    val timeUs: Long
        get() {
            // Millisecond wall-clock time expressed in microseconds, so the last three digits are
            // always 0.
            return System.currentTimeMillis() * 1000
        }

    override fun onLooperPrepared() {
        pendingStart?.run()
        pendingStart = null
    }

    companion object {
        const val MESSAGE = 1
        const val STOP = 2
    }
}

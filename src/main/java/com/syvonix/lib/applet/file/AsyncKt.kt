/*
 * Runs work off the main thread through the shared BackgroundExecutor, and runs blocks on the main
 * thread either directly or through MainHandler.
 */
@file:JvmName("AsyncKt")

package com.syvonix.lib.applet.file

import android.content.Context
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Future

private val defaultErrorHandler: (Throwable) -> Unit = { throwable ->
    throwable.printStackTrace()
}

fun <T> T.runAsync(
    completionHandler: ((Throwable) -> Unit)? = defaultErrorHandler,
    task: (reference: WeakRefHolder<T>) -> Unit
): Future<Unit> {
    // The receiver is wrapped in a WeakReference inside the holder that the task receives.
    val reference = WeakRefHolder(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            task(reference)
        } catch (e: Throwable) {
            // A throw goes to the handler only, so the Future completes normally. A null handler
            // swallows the error.
            completionHandler?.invoke(e)
        }
    }
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    // On the main thread the block runs at once; otherwise it is queued on the main looper.
    if (Looper.getMainLooper() === Looper.myLooper()) {
        f()
    } else {
        MainHandler.handler.post { f() }
    }
}

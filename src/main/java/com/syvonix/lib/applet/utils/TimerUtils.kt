package com.syvonix.lib.applet.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/** Timers of the applet SDK. */
object TimerUtils {

    /**
     * Runs task count times, every period ms after initialDelay ms (on the main thread when asked),
     * then onEnd; the task may shut the executor down to stop early, and onEnd still runs.
     */
    @JvmStatic
    fun startPeriodicTask(
        task: (Long, ScheduledExecutorService) -> Unit,
        onEnd: () -> Unit,
        count: Long,
        initialDelay: Long,
        period: Long,
        runOnUiThread: Boolean = false
    ): ScheduledExecutorService {
        val executor = Executors.newSingleThreadScheduledExecutor()
        val handler = Handler(Looper.getMainLooper())
        val runs = AtomicLong()
        val ended = AtomicBoolean()
        fun end() { if (ended.compareAndSet(false, true)) onEnd() }
        fun onThread(block: () -> Unit) = if (runOnUiThread) handler.post(block) else block()
        executor.scheduleAtFixedRate({
            val n = runs.incrementAndGet()
            if (n > count) {
                executor.shutdown()
                onThread { end() }
            } else {
                onThread { if (!executor.isShutdown) task(n, executor); if (executor.isShutdown) end() }
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS)
        return executor
    }
}

/*
 * Schedules ScheduledTask instances on one shared Timer and keeps them in a map by task id so
 * single tasks can be cancelled later; scheduling exceptions are printed, not thrown.
 */
package com.syvonix.lib.applet.scheduler

import android.util.SparseArray
import java.util.Timer

class TimerManager {
    private val timer by lazy { Timer() }

    private val timerTasks by lazy { SparseArray<ScheduledTask>() }

    fun scheduleOnce(timerTask: ScheduledTask) {
        timerTasks.put(timerTask.getTaskId(), timerTask)
        try {
            timer.schedule(timerTask, timerTask.getDelay())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun schedulePeriodic(timerTask: ScheduledTask) {
        timerTasks.put(timerTask.getTaskId(), timerTask)
        try {
            timer.scheduleAtFixedRate(timerTask, timerTask.getDelay(), timerTask.getPeriod())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancelAll() {
        timer.cancel()
        timerTasks.clear()
    }

    fun cancel(taskId: Int) {
        val task = timerTasks.get(taskId)
        // An unknown id gives null, so the cancel and the removal do nothing.
        task?.cancel()
        timerTasks.remove(taskId)
    }

}

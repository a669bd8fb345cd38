/*
 * A TimerTask that carries its id, priority, delay and period for TimerManager to read; run passes
 * the task itself to action, so the action can see its own id or cancel itself.
 */
package com.syvonix.lib.applet.scheduler

import java.util.TimerTask

class ScheduledTask(private val taskId: Int,
                    private val priority: Int,
                    private val delay: Long,
                    private val period: Long,
                    private val action: ((task: ScheduledTask) -> Unit)) : TimerTask() {

    fun getPriority(): Int {
        return priority
    }

    override fun run() {
        action.invoke(this)
    }

    fun getDelay(): Long {
        return delay
    }

    fun getTaskId(): Int {
        return taskId
    }

    fun getPeriod(): Long {
        return period
    }
}

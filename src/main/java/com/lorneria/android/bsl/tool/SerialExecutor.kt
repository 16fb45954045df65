/*
 * Runs queued tasks one after another on the thread that calls execute. addRun only enqueues.
 * After each run, finally calls scheduleNext, which polls the next task into active and runs it,
 * continuing until the queue is empty.
 */
package com.lorneria.android.bsl.tool

import java.util.Queue
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

/**
 * 串行 Executor，用于对任务进行排序
 */
class SerialExecutor(val executor: Executor) {
    val tasks: Queue<Runnable> = LinkedBlockingQueue()

    /**
     * 正在执行的任务
     */
    var active: Runnable? = null

    fun addRun(r: Runnable) {
        tasks.add(r)
    }

    @Synchronized
    fun execute(r: Runnable?) {
        try {
            r!!.run()
        } finally {
            scheduleNext()
        }
    }

    /**
     * 串行执行任务
     */
    fun scheduleNext() {
        if (tasks.poll().also { active = it } != null) {
            execute(active)
        }
    }
}

/*
 * Holds three shared executors behind a lazily created, process-wide instance: a bounded pool for
 * background work, a main-thread poster and a 16-thread scheduler. Callers fetch an executor
 * through the accessors and submit work to it themselves; nothing here submits work.
 */
package com.lorneria.android.bsl.tool

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 异步处理线程
 */
class RunUtils @JvmOverloads constructor(
    /**
     * 在子线程执行任务的的Executor
     */
    private val networkIO: ExecutorService = networkExecutor(),

    /**
     * 在主线程执行任务的Executor
     */
    private val mainThread: Executor = MainThreadExecutor(),

    /**
     * 定时的Executor
     */
    private val scheduledExecutor: ScheduledExecutorService = scheduledThreadPoolExecutor()
) {

    fun scheduledExecutor(): ScheduledExecutorService {
        return scheduledExecutor
    }

    fun networkIO(): ExecutorService {
        return networkIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        /**
         * Handler.post queues the command on the main looper, so it runs later even when execute
         * is called from the main thread.
         */
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    companion object {
        private const val TAG = "Run"

        @Volatile
        private var appExecutors: RunUtils? = null

        @JvmStatic
        val instance: RunUtils
            @JvmName("instance") get() {
                // @Volatile plus the second null check inside the lock mean two threads racing on
                // first use still build only one RunUtils.
                if (appExecutors == null) {
                    synchronized(RunUtils::class.java) {
                        if (appExecutors == null) {
                            appExecutors = RunUtils()
                        }
                    }
                }
                return appExecutors as RunUtils
            }

        @JvmStatic
        fun getInstance(): RunUtils = instance


        private fun scheduledThreadPoolExecutor(): ScheduledExecutorService {
            // ScheduledThreadPoolExecutor keeps 16 core threads and an unbounded delay queue, so
            // its rejection handler is reached mainly after shutdown.
            return ScheduledThreadPoolExecutor(16, ScheduledExecutorThreadFactory, ScheduledExecutorRejectionHandler)
        }

        private fun networkExecutor(): ExecutorService {
            val CORE_POOL_SIZE = 3
            val MAX_POOL_SIZE = 6
            val KEEP_ALIVE_TIME = 1000
            val WORK_QUEUE_SIZE = MAX_POOL_SIZE
            // The first 3 tasks get core threads and the next 6 wait in the queue; after that,
            // extra threads grow the pool to 6. With 6 tasks running and 6 queued, the 13th
            // submission goes to NetworkExecutorRejectionHandler and is dropped. Idle threads
            // above 3 end after 1000 ms.
            return ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME.toLong(),
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(WORK_QUEUE_SIZE),
                NetworkExecutorThreadFactory,
                NetworkExecutorRejectionHandler
            )
        }
    }
}

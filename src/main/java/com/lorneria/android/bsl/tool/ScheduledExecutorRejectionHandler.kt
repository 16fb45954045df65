/*
 * Rejection handler for the scheduled pool: it logs an error and returns, so the refused task is
 * dropped instead of throwing.
 */
package com.lorneria.android.bsl.tool

import android.util.Log
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

internal object ScheduledExecutorRejectionHandler : RejectedExecutionHandler {
    private val TAG = "Run"

    override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
        Log.e(TAG, "rejectedExecution: scheduled executor queue overflow")
    }
}

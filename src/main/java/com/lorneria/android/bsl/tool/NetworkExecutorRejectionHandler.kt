/*
 * Rejection handler for the network pool: it only logs an error and returns, so a refused task is
 * dropped without an exception.
 */
package com.lorneria.android.bsl.tool

import android.util.Log
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

internal object NetworkExecutorRejectionHandler : RejectedExecutionHandler {

    private val TAG = "Run"

    override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
        Log.e(TAG, "rejectedExecution: network executor queue overflow")
    }
}

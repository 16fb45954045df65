/*
 * Gives every network pool thread the same name, network_executor, for logs and thread dumps.
 */
package com.lorneria.android.bsl.tool

import java.util.concurrent.ThreadFactory

internal object NetworkExecutorThreadFactory : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "network_executor")
    }
}

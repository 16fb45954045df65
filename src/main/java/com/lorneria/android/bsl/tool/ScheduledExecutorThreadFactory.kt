/*
 * Gives every scheduled pool thread the same name, scheduled_executor, for logs and thread dumps.
 */
package com.lorneria.android.bsl.tool

import java.util.concurrent.ThreadFactory

internal object ScheduledExecutorThreadFactory : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "scheduled_executor")
    }
}

/*
 * Keeps a bounded log of router step names and attaches it to crash reports.
 */
package com.syronix.router

import com.syronix.utils.HybridCrashReporter
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList

internal object HybridStorageStep {
    /**
     * Copy-on-write list, so report can snapshot it with toArray while other threads keep
     * appending steps.
     */
    internal val logSb = CopyOnWriteArrayList<String>()
    internal val maxSize = 40

    @JvmStatic
    fun report(e: Throwable? = null, event: String) {
        // The step log becomes the exception message, and the given throwable, if any, is kept as
        // its cause.
        val exception = if (e == null) {
            RuntimeException(Arrays.toString(logSb.toArray()))
        } else {
            RuntimeException(Arrays.toString(logSb.toArray()), e)
        }
        HybridCrashReporter.reportRouterException(exception, event)
    }

    // Keeps the step log bounded by dropping the older half once full
    @JvmStatic
    fun step(method: String) {
        if (logSb.size >= maxSize) {
            // With maxSize 40, a full list of 40 loses its first 20 entries, so after the add it
            // holds 21.
            logSb.subList(0, maxSize / 2).clear()
        }
        logSb.add(method)
    }
}

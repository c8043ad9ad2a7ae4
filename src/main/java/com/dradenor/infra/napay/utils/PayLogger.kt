/*
 * Sends pay-module debug and error messages, with optional format arguments, to one shared logger
 * tagged "na_pay".
 */
package com.dradenor.infra.napay.utils

import com.dradenor.log.Logger
import com.dradenor.log.LoggerFactory

object PayLogger {
    private const val TAG = "na_pay"
    private val logger: Logger = LoggerFactory.getLogger(TAG)

    fun d(msg: String, vararg args: Any?) {
        logger.d(msg, *args)
    }

    fun e(msg: String, vararg args: Any?) {
        logger.e(msg, *args)
    }
}

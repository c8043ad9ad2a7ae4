/*
 * A payment outcome with a code and a message: 0 for success, 1 for cancel, 2 for timeout, and -1
 * for errors, which may carry an optional cause.
 */
package com.dradenor.infra.napay.api

class NaPayResult(val code: Int, val msg: String, val error: Throwable? = null) {
    companion object {
        @JvmField
        val SUCCESS = NaPayResult(0, "success")
        @JvmField
        val CANCEL = NaPayResult(1, "cancel")
        @JvmField
        val TIMEOUT = NaPayResult(2, "timeout")
        /**
         * Each call creates a new instance, so errors are told apart by code -1 rather than by
         * reference.
         */
        @JvmStatic
        fun createPayError(info: String = "", e: Throwable? = null): NaPayResult {
            return NaPayResult(-1, info, e)
        }
    }
}

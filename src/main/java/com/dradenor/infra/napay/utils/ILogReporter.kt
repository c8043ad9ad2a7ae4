/*
 * Contract for recording one pay step, with optional error text.
 */
package com.dradenor.infra.napay.utils

interface ILogReporter {
    fun log(step: PayStep, errorInfo: String = "")
}

/*
 * Adds the shared params and log reporter that each pay step passes on unchanged to the next one.
 */
package com.dradenor.infra.napay.pay

import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter

abstract class AbsNaPayRequest(
    protected val params: NaPayRequestParams,
    callback: PayCallback,
    protected val logReporter: LogReporter
) : AbsPayRequest(callback)

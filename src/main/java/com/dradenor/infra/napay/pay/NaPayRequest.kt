/*
 * Entry point of a payment: request logs the start step and hands params and callback to
 * ValidateRequest, while callTimeOut lets the owner report a timeout.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity
import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayStep

/**
 * Desc：支付请求入口
 */
class NaPayRequest(
    logReporter: LogReporter,
    params: NaPayRequestParams, callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {

    // 通知回调支付超时
    internal fun callTimeOut() {
        // Sends the fixed TIMEOUT result straight to the callback.
        callback.onPayResult(NaPayResult.TIMEOUT)
    }

    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_START)
        ValidateRequest(logReporter, params, callback).request(context)
    }
}

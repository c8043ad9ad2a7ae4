/*
 * Starts a single-order payment through PayService for the params' channel, passing the payInfo
 * string, and reports one NaPayResult to the callback. Each step is logged. Success and cancel map
 * to fixed results, and any other status becomes a pay error carrying the status and result text.
 * Because throwOnError is true, a missing pay service shows up as an exception here rather than as
 * a silent return.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity

import com.syronix.pay.api.PayResultStatusCode
import com.syronix.pay.api.PaySourceCode
import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.service.PayService
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayStep

/**
 * 微信支付
 */
internal class WxPayRequest(
    logReporter: LogReporter,
    private val payInfo: String,
    params: NaPayRequestParams,
    callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {
    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_WXPAY)
        try {
            logReporter.log(PayStep.STEP_NORMAL_WXPAY_SDK)
            // Passing true makes PayService throw when its service can't be obtained. That case
            // then lands in the catch below, so the callback still receives an error instead of
            // nothing.
            PayService.startPayByChannel(
                context,
                payInfo,
                params.payChannel,
                PaySourceCode.PAY_SINGLE_ORDER.value,
                true
            ) { status, _, result ->
                if (status == PayResultStatusCode.PAY_SUCCESS.value) {
                    logReporter.log(PayStep.STEP_NORMAL_WXPAY_SDK_SUCCESS)
                    callback.onPayResult(NaPayResult.SUCCESS)
                } else if (status == PayResultStatusCode.PAY_CANCEL.value) {
                    logReporter.log(PayStep.STEP_NORMAL_WXPAY_SDK_CANCEL)
                    callback.onPayResult(NaPayResult.CANCEL)
                } else {
                    logReporter.log(PayStep.STEP_FAIL_WXPAY_SDK_ERROR, "error from paySdk, status: $status, result : $result")
                    callback.onPayResult(NaPayResult.createPayError("error from paySdk, status: $status, result : $result"))
                }
            }
        } catch (e: Throwable) {
            // This catch covers anything thrown while starting the payment, including the lookup
            // and missing-service exceptions that PayService raises.
            logReporter.log(PayStep.STEP_FAIL_WXPAY_CATCH)
            callback.onPayResult(NaPayResult.createPayError(e = e))
        }
    }
}

/*
 * Follows WxPayRequest step for step, but logs with the ZFB step codes. It starts a single-order
 * payment through PayService for the params' channel and turns the SDK status into one NaPayResult
 * on the callback. The differences are that the pay info arrives as Any and is cast to String
 * inside the try, and that the catch also logs the exception text.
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
 * 支付宝支付
 */
internal class ZFBPayRequest(
    logReporter: LogReporter,
    private val _payInfo: Any,
    params: NaPayRequestParams,
    callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {
    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_ZFB)
        try {
            // A payInfo that is not a String throws ClassCastException here, before the SDK step
            // is logged. The catch below then turns it into a pay error.
            val payLink = _payInfo as String
            logReporter.log(PayStep.STEP_NORMAL_ZFB_SDK)
            PayService.startPayByChannel(
                context,
                payLink,
                params.payChannel,
                PaySourceCode.PAY_SINGLE_ORDER.value,
                true
            ) { status, _, result ->
                if (status == PayResultStatusCode.PAY_SUCCESS.value) {
                    logReporter.log(PayStep.STEP_NORMAL_ZFB_SDK_SUCCESS)
                    callback.onPayResult(NaPayResult.SUCCESS)
                } else if (status == PayResultStatusCode.PAY_CANCEL.value) {
                    logReporter.log(PayStep.STEP_NORMAL_ZFB_SDK_CANCEL)
                    callback.onPayResult(NaPayResult.CANCEL)
                } else {
                    // Any status other than success or cancel, including unknown codes, is
                    // reported as a failure.
                    logReporter.log(PayStep.STEP_FAIL_ZFB_SDK_ERROR, "error from paySdk, status: $status, result : $result")
                    callback.onPayResult(NaPayResult.createPayError("error from paySdk, status: $status, result : $result"))
                }
            }
        } catch (e: Throwable) {
            logReporter.log(PayStep.STEP_FAIL_ZFB_CATCH, "$e")
            callback.onPayResult(NaPayResult.createPayError(e = e))
        }
    }
}

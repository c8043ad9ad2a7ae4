/*
 * Routes the pay info string to the request for the selected channel number, keeping the same
 * params, callback and log reporter.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity
import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayStep

/**
 * Desc：支付渠道分发
 */
internal class PayChannelDispatchRequest(
    logReporter: LogReporter,
    private val payInfo: String,
    params: NaPayRequestParams, callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {

    /**
     * Only the channel number decides the branch; payInfo is passed on unread.
     */
    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_CHANEL_DISPATCH)
        // Only channel numbers 1 and 2 are handled; any other value, for example 3 or 0, gets an
        // unsupported-method error result instead of a request.
        when (params.payChannel) {
            // 支付宝
            1 -> ZFBPayRequest(
                logReporter,
                payInfo,
                params,
                callback
            ).request(context)
            // 微信
            2 -> WxPayRequest(
                logReporter,
                payInfo,
                params,
                callback
            ).request(context)

            else -> {
                logReporter.log(PayStep.STEP_FAIL_CHANEL_DISPATCH_NOT_SUPPORT)
                callback.onPayResult(NaPayResult.createPayError("不支持当前支付方式"))
            }
        }
    }
}

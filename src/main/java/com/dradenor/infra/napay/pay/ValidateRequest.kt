/*
 * Checks that the channel derived from the params is one this flow supports, and only then hands
 * the same logger, params and callback to HostRequest. An unsupported channel gets a pay error on
 * the callback, and HostRequest is never started.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity

import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayStep

/**
 * 渠道验证请求
 */
internal class ValidateRequest(logeReporter: LogReporter, params: NaPayRequestParams, callback: PayCallback) :
    AbsNaPayRequest(params, callback, logeReporter) {
    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_VALIDATE)
        // Only channels 1 and 2 pass here. For example, payType 1 with orderType 2 derives 1121,
        // which is rejected.
        if (!isSupport(params.payChannel)) {
            logReporter.log(PayStep.STEP_FAIL_VALIDATE)
            callback.onPayResult(NaPayResult.createPayError("不支持当前支付方式"))
            return
        }
        HostRequest(logReporter, params, callback).request(context)
    }

    // 仅支持渠道 1 和 2
    private fun isSupport(payChannel: Int): Boolean {
        return payChannel == 1 || payChannel == 2
    }
}

/*
 * Starts a payment by building a NaPayRequest from the caller's params and an internal callback.
 * That callback first logs the outcome step through the shared LogReporter, then passes the result
 * on to the caller's INapPayResult. The latest request is kept so that callTimeout can act on it.
 */
package com.dradenor.infra.napay.api

import android.app.Activity
import com.dradenor.infra.napay.pay.NaPayRequest
import com.dradenor.infra.napay.pay.PayCallback
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayStep

/**
 * 提供几个基础的模块，开发者根据实际业务场景进行封装
 * 1.日志通道
 * 2.拉起支付
 * 3.支付结果回调
 *
 */
class NaPayHelper(val params: NaPayRequestParams, val callback: INapPayResult) : INaPayHelper {

    /**
     * Replaced on each pay call. It is null before the first one, and callTimeout then does
     * nothing.
     */
    private var currentRequest: NaPayRequest? = null

    internal val logReporter = LogReporter(params)

    /**
     * 模拟超时
     */
    fun callTimeout(){
        currentRequest?.callTimeOut()
    }

    override fun pay(context: Activity) {
        currentRequest = NaPayRequest(logReporter, params, object : PayCallback() {
            override fun onPayResult(result: NaPayResult) {
                when {
                    // NaPayResult does not override equals, so == compares references. Only the
                    // shared SUCCESS, CANCEL and TIMEOUT constants match. Any other instance, such
                    // as one from createPayError or a fresh NaPayResult(0, "success"), falls
                    // through to STEP_FAIL.
                    result == NaPayResult.SUCCESS ->  logReporter.log(PayStep.STEP_SUCCESS)
                    result == NaPayResult.CANCEL -> logReporter.log(PayStep.STEP_CANCEL)
                    result == NaPayResult.TIMEOUT -> logReporter.log(PayStep.STEP_TIMEOUT)
                    else -> logReporter.log(PayStep.STEP_FAIL)
                }
                callback.onPayResult(result)
            }
        })
        currentRequest?.request(context)
    }
}

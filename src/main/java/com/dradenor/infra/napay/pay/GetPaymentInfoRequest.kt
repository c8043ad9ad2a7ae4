/*
 * Fetches the cashier token and the list of pay channels from the chosen host, then picks the
 * entry for the channel in params. That entry's rule id and the token go, with the same host and
 * params, to GetPaySdkInfoRequest. A null response, no entry for the channel, an exception while
 * handling the response, or a network error each end the chain with an error result on the shared
 * callback.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity
import com.baidu.homework.common.net.Net
import com.baidu.homework.common.net.NetError
import com.dradenor.gson.GsonUtils
import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.net.ServerCenter
import com.dradenor.infra.napay.net.model.GetPaymentInfo
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayLogger
import com.dradenor.infra.napay.utils.PayStep

/**
 * Desc：获取收银台 token 及支付渠道信息
 */
internal class GetPaymentInfoRequest(
    logReporter: LogReporter,
    val host: String,
    params: NaPayRequestParams, callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {

    /**
     * Builds the request body from the host given at construction and the caller's params; sign
     * and timestamp are sent here but not in the later SDK info request.
     */
    private fun createData(params: NaPayRequestParams): GetPaymentInfo.Input {
        return GetPaymentInfo.Input(
            host,
            params.payIds,
            params.payToken,
            params.sign,
            params.timestamp,
            params.requestNo,
            params.payClient,
            params.source,
            params.subSource,
            params.authServer,
            params.appChannel,
            params.mode
        )
    }

    private fun next(
        activity: Activity, cashierToken: String,
        payRuleId: Long, params: NaPayRequestParams
    ) {
        GetPaySdkInfoRequest(logReporter, host, cashierToken, payRuleId, params, callback)
            .request(activity)
    }

    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_PAYMENT_INFO)
        ServerCenter.getPaymentInfo(context, createData(params),
            object : Net.SuccessListener<GetPaymentInfo>() {
                override fun onResponse(info: GetPaymentInfo?) {
                    try {
                        PayLogger.d("getPaymentInfo onResponse: %s", GsonUtils.toJson(info))
                        if (info != null) {
                            val cashierToken = info.cashierToken
                            // The lookup is keyed by params.payChannel, the same number that
                            // PayChannelDispatchRequest later switches on, so a channel the server
                            // does not list stops here before any SDK call.
                            val item = info.getPayChannel(params.payChannel)
                            if (item == null) {
                                logReporter.log(PayStep.STEP_FAIL_PAYMENT_INFO_RESPONSE_NO_SUPPORT)
                                callback.onPayResult(NaPayResult.createPayError("没有支持的item"))
                                // Leaves onResponse so that next is never called without a rule
                                // id.
                                return
                            }
                            logReporter.log(PayStep.STEP_NORMAL_PAYMENT_INFO_RESPONSE_SUCCESS)
                            next(context, cashierToken, item.ruleId, params)
                        } else {
                            logReporter.log(PayStep.STEP_FAIL_PAYMENT_INFO_RESPONSE_NULL)
                            callback.onPayResult(NaPayResult.createPayError("response is null"))
                        }
                    } catch (e: Throwable) {
                        // The catch also covers anything thrown synchronously by next, since the
                        // following request starts inside this try.
                        logReporter.log(PayStep.STEP_FAIL_PAYMENT_INFO_CATCH, e.toString())
                        callback.onPayResult(NaPayResult.createPayError(e = e))
                    }
                }
            }, object : Net.ErrorListener() {
                override fun onErrorResponse(e: NetError?) {
                    PayLogger.e("getPaymentInfo onError: %s", e)
                    logReporter.log(
                        PayStep.STEP_FAIL_PAYMENT_INFO_NET_ERROR,
                        "${e?.toString() ?: "error is null"}"
                    )
                    // The NetError object travels with the result, while only its text goes to the
                    // log.
                    callback.onPayResult(NaPayResult.createPayError("net error", e))
                }
            })
    }

}

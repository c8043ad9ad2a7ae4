/*
 * Asks the host for the data that the payment channel needs, using the cashier token and rule id
 * from GetPaymentInfoRequest together with the caller's params. A non-null response passes its
 * payInfo string to PayChannelDispatchRequest with the same params and callback. A null response,
 * a throw while handling the response, or a network error ends the chain with an error result.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity
import com.baidu.homework.common.net.Net
import com.baidu.homework.common.net.NetError
import com.dradenor.gson.GsonUtils
import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.net.ServerCenter
import com.dradenor.infra.napay.net.model.GetPaySdkInfo
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayLogger
import com.dradenor.infra.napay.utils.PayStep

/**
 * Desc：获取支付必要的数据
 */
internal class GetPaySdkInfoRequest(
    logReporter: LogReporter,
    val host: String,
    private val cashierToken: String,
    private val payRuleId: Long,
    params: NaPayRequestParams, callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {

    /**
     * Combines host, cashierToken and payRuleId, which are fixed at construction, with the request
     * fields copied from params for this call.
     */
    private fun createData(params: NaPayRequestParams): GetPaySdkInfo.Input {
        return GetPaySdkInfo.Input(
            host,
            cashierToken,
            params.mode,
            params.payIds,
            params.payToken,
            params.payChannel,
            params.requestNo,
            params.payClient,
            params.source,
            params.subSource,
            params.authServer,
            params.appChannel,
            payRuleId
        )
    }


    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_PAY_SDK_INFO)
        ServerCenter.getPaySdkInfo(context, createData(params),
            object : Net.SuccessListener<GetPaySdkInfo>() {
                override fun onResponse(response: GetPaySdkInfo?) {
                    try {
                        // Serializing the response for the log happens inside the try, so a
                        // failure there is also reported as a catch error.
                        PayLogger.d("getPaySdkInfo onResponse: %s", GsonUtils.toJson(response))
                        if (response != null) {
                            logReporter.log(PayStep.STEP_NORMAL_PAY_SDK_INFO_SUCCESS)
                            // Dispatch starts inside the try, so an exception thrown synchronously
                            // by the channel request is caught below and reported as an error
                            // result.
                            PayChannelDispatchRequest(
                                logReporter,
                                response.payInfo,
                                params,
                                callback
                            ).request(context)
                        } else {
                            logReporter.log(PayStep.STEP_FAIL_PAY_SDK_INFO_RESPONSE_NULL)
                            callback.onPayResult(NaPayResult.createPayError("response is null"))
                        }
                    } catch (e: Throwable) {
                        logReporter.log(
                            PayStep.STEP_FAIL_PAY_SDK_INFO_RESPONSE_CATCH,
                            e.toString()
                        )
                        callback.onPayResult(NaPayResult.createPayError(e = e))
                    }
                }
            },
            object : Net.ErrorListener() {
                override fun onErrorResponse(e: NetError?) {
                    PayLogger.e("getPaySdkInfo onError: %s", e)
                    logReporter.log(
                        PayStep.STEP_FAIL_PAY_SDK_INFO_NET_ERROR,
                        "${e?.toString() ?: "error is null"}"
                    )
                    // Unlike the host steps, there is no fallback here; a network error is final.
                    callback.onPayResult(NaPayResult.createPayError("net error", e))
                }
            }
        )
    }
}

/*
 * Second host lookup, started by HostRequest when the first lookup fails. Outside ONLINE it uses
 * the configured httpDnsUrl just as HostRequest does. In ONLINE it asks the backup cloud host, and
 * if that also fails it still goes on with the fixed default host. So in ONLINE this step always
 * hands over to GetPaymentInfoRequest through the inherited next, whatever the lookup returns.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity
import com.baidu.homework.common.net.Net
import com.baidu.homework.common.net.NetError
import com.dradenor.infra.napay.api.Env
import com.dradenor.infra.napay.api.GlobalParamsManager
import com.dradenor.infra.napay.api.NaPayResult
import com.dradenor.infra.napay.net.ServerCenter
import com.dradenor.infra.napay.net.model.GetPayHost
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.utils.LogReporter
import com.dradenor.infra.napay.utils.PayLogger
import com.dradenor.infra.napay.utils.PayStep

/**
 * Desc：备用域名
 */
internal class BackupHostRequest(
    logReporter: LogReporter,
    params: NaPayRequestParams,
    callback: PayCallback
) : HostRequest(logReporter, params, callback) {

    /**
     * Logs the reason as a default-host step and then continues with the constant default host
     * instead of reporting an error; for example, a network error passes its text here and the
     * chain goes on.
     */
    private fun doOnError(params: NaPayRequestParams, activity: Activity, error: String) {
        logReporter.log(PayStep.STEP_NORMAL_HOST_USE_DEFAULT, error)
        next(activity, ApiUrl.DEFAULT_HTTP_DNS_RES_URL, params)
    }

    override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_HOST_RETRY)
        if (GlobalParamsManager.globalParams.env != Env.ONLINE) {
            // An empty configured URL is the only case here that stops the chain with an error
            // result.
            if (GlobalParamsManager.globalParams.httpDnsUrl.isEmpty()) {
                logReporter.log(PayStep.STEP_FAIL_HOST_CONFIG_RETRY)
                callback.onPayResult(NaPayResult.createPayError("配置错误"))
            } else {
                logReporter.log(PayStep.STEP_NORMAL_HOST_CONFIG_RETRY)
                next(context, GlobalParamsManager.globalParams.httpDnsUrl, params)
            }
            return
        }
        ServerCenter.getPayHost(
            context, ApiUrl.BACKUP_HOST_CLOUD,
            object : Net.SuccessListener<GetPayHost>() {
                override fun onResponse(getPayHost: GetPayHost?) {
                    PayLogger.e("getPayHost onResponse: %s", getPayHost)
                    val host = getPayHost?.pay
                    if (host.isNullOrEmpty()) {
                        logReporter.log(PayStep.STEP_NORMAL_HOST_RESPONSE_ERROR_RETRY)
                        doOnError(params, context, "host is null or empty")
                    } else {
                        logReporter.log(PayStep.STEP_NORMAL_HOST_SUCCESS_RETRY)
                        next(context, host, this@BackupHostRequest.params)
                    }
                }
            },
            object : Net.ErrorListener() {
                override fun onErrorResponse(e: NetError?) {
                    PayLogger.e("getPayHost onError: %s", e)
                    logReporter.log(PayStep.STEP_NORMAL_HOST_NET_ERROR_RETRY)
                    // A null error is logged as a fixed text so that the logged reason is never
                    // blank.
                    doOnError(params, context, "${e?.toString() ?: "error is null"}")
                }
            }
        )
    }
}

/*
 * Picks the host that the later payment calls go to, then starts GetPaymentInfoRequest with it. In
 * any env other than ONLINE, the configured httpDnsUrl is used with no network call. In ONLINE,
 * the cloud host is asked and its pay field becomes the host. A null or empty answer and a network
 * error both hand over to BackupHostRequest, which reuses next and params from this class.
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
 * Desc：获取可用域名，失败时改用备用域名
 */
internal open class HostRequest(
    logReporter: LogReporter,
    params: NaPayRequestParams,
    callback: PayCallback
) : AbsNaPayRequest(params, callback, logReporter) {

    private fun doOnError(params: NaPayRequestParams, activity: Activity) {
        BackupHostRequest(logReporter, params, callback).request(activity)
    }

    /**
     * Shared with BackupHostRequest; every host source that succeeds ends here, passing the same
     * params and callback on.
     */
    fun next(context: Activity, host: String, params: NaPayRequestParams) {
        GetPaymentInfoRequest(logReporter, host, params, callback)
            .request(context)
    }

    open override fun request(context: Activity) {
        logReporter.log(PayStep.STEP_NORMAL_HOST)
        if (GlobalParamsManager.globalParams.env != Env.ONLINE) {
            if (GlobalParamsManager.globalParams.httpDnsUrl.isEmpty()) {
                logReporter.log(PayStep.STEP_FAIL_HOST_CONFIG)
                callback.onPayResult(NaPayResult.createPayError("配置错误"))
            } else {
                logReporter.log(PayStep.STEP_NORMAL_HOST_CONFIG)
                next(context, GlobalParamsManager.globalParams.httpDnsUrl, params)
            }
            return
        }
        ServerCenter.getPayHost(
            context, ApiUrl.HOST_CLOUD,
            object : Net.SuccessListener<GetPayHost>() {
                override fun onResponse(getPayHost: GetPayHost?) {
                    PayLogger.e("getPayHost onResponse: %s", getPayHost)
                    // The answer counts only if its pay field is non-empty; a null response and an
                    // empty pay field are treated alike and both go to the backup lookup.
                    val host = getPayHost?.pay
                    if (host.isNullOrEmpty()) {
                        logReporter.log(PayStep.STEP_NORMAL_HOST_RESPONSE_ERROR)
                        doOnError(params, context)
                    } else {
                        logReporter.log(PayStep.STEP_NORMAL_HOST_SUCCESS)
                        next(context, host, params)
                    }
                }
            },
            object : Net.ErrorListener() {
                override fun onErrorResponse(e: NetError?) {
                    PayLogger.e("getPayHost onError: %s", e)
                    logReporter.log(PayStep.STEP_NORMAL_HOST_NET_ERROR)
                    // Network errors are not reported to the callback here; the backup lookup gets
                    // its turn first.
                    doOnError(params, context)
                }
            }
        )
    }
}

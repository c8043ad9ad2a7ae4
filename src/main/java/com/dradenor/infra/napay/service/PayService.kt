/*
 * Lazily resolves IPayService2 through ServiceFactory, caches it and forwards channel payments to
 * it. The throwOnError flag decides whether a lookup failure or missing service is thrown to the
 * caller, or only logged with the request dropped.
 */
package com.dradenor.infra.napay.service

import android.app.Activity

import com.syronix.pay.api.IPayService2
import com.syronix.pay.api.PayResultCallBack
import com.dradenor.infra.napay.utils.PayLogger
import com.dradenor.router.ServiceFactory

object PayService {
    private var mPayService2: IPayService2? = null

    private fun getService(throwOnError: Boolean = false): IPayService2? {
        try {
            if (mPayService2 == null) {
                mPayService2 = ServiceFactory.getService(
                    IPayService2::class.java
                )
            }
        } catch (e: Throwable) {
            PayLogger.e("pay send fail: %s", e)
            // When the flag is false, the exception is swallowed and the field stays null, so
            // startPayByChannel takes its missing-service branch.
            if (throwOnError) {
                throw e
            }
        }
        return mPayService2
    }

    fun startPayByChannel(
        activity: Activity, payInfo: String,
        channelCode: Int, sourceCode: Int, throwOnError: Boolean = false, payResult: PayResultCallBack
    ) {
        val service = getService(throwOnError)
        if (service == null) {
            PayLogger.e("pay send fail，缺少lib_pay依赖")
            if (throwOnError) {
                throw RuntimeException("pay send fail，缺少lib_pay依赖")
            }
            // Without throwOnError, payResult is never called on this path.
            return
        }
        service.startPayByChannel(
            activity, payInfo, channelCode, sourceCode, payResult
        )
    }
}

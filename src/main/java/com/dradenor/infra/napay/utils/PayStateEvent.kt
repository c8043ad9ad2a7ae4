/*
 * Payment report filled by LogReporter: the step trail, total seconds, per-phase milliseconds,
 * order JSON, appended error text and source, sent under eventName.
 */
package com.dradenor.infra.napay.utils

import androidx.annotation.Keep
import com.syronix.rlog.logger.AppStateEvent

@Keep
class PayStateEvent(
    val eventName: String,
    val type: String,
    var step: String = "",
    var coast: Long = 0,
    var elapseGetHost: Long = 0, // 获取host 时间
    var elapseGetPayment: Long = 0, // 获取payments 的时间
    var elapseGetPaySdkInfo: Long = 0, // 获取 pay sdk 信息的时间
    var elapseSdkBack: Long = 0, // sdk 接口支付的时间
    val orderInfo: String = "",
    var errorInfo: String = "",
    var hyFrom: String = ""
) : AppStateEvent(eventName)

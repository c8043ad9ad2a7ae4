/*
 * Carries the request fields for a payment and derives the numeric payment channel from the
 * private payType and orderType pair.
 */
package com.dradenor.infra.napay.pay.params

import androidx.annotation.Keep

import com.dradenor.infra.napay.pay.PayRequestParams

/**
 * 支付请求参数
 */
@Keep
open class NaPayRequestParams(
    val skuId: Long,  //商品ID
    private val payType: Int,  //支付类型
    private val orderType: Int,  //订单类型
    val mode: Int,  //页面展现风格
    val payIds: String,  //支付方式
    val payToken: String,
    val sign: String,
    val timestamp: Long,
    val requestNo: Long,
    val payClient: String,  //支付客户端
    val source: String,  //调起支付的页面来源
    val subSource: String,  //调起支付的页面二级来源
    val authServer: String,  //授权服务端
    val appChannel: String,
    val hyFrom: String
) : PayRequestParams() {

    /**
     * @return 支付渠道，由支付类型和订单类型决定，无匹配时为 0
     */
    val payChannel: Int
        get() {
            // Four combinations map to a channel. payType 1 gives 2 for orderType 1 and 1121 for
            // orderType 2, while payType 2 gives 1 for orderType 1 and 1223 for orderType 2. Any
            // other pair, such as payType 3, falls through.
            when (payType) {
                1 -> when (orderType) {
                    1 -> return 2
                    2 -> return 1121
                }
                2 -> when (orderType) {
                    1 -> return 1
                    2 -> return 1223
                }
            }
            return 0
        }
}

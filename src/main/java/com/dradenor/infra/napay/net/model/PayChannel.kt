package com.dradenor.infra.napay.net.model

/**
 * 支付渠道
 */
data class PayChannel(
    val forbiddenContent: String,
    val isForbidden: Boolean,
    val payChannel: Int,            // 支付方式
    val ruleId: Long,
    val payName: String,            // 支付方式名称
    val providerId: String
)

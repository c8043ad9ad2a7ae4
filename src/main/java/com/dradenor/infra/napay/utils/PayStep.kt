/*
 * Lists every step of a payment flow, grouped by phase: start, validation, host lookup and its
 * retry, payment info, pay SDK info, channel dispatch, the two channel SDK calls and final status.
 * value is the code LogReporter joins into the reported trail, and info is the text shown in the
 * debug log. Values are distinct strings and are not tied to declaration order.
 */
package com.dradenor.infra.napay.utils

/**
 * Description: 支付流程
 */

enum class PayStep(val value: String, val info: String = "") {
    STEP_START("1.0", "开始"),

    //验证
    STEP_NORMAL_VALIDATE("2.0", "参数验证"),
    STEP_FAIL_VALIDATE("2.1", "支付类型不支持"),

    //拿host
    STEP_NORMAL_HOST("3.0", "host获取"),
    STEP_FAIL_HOST_CONFIG("3.1", "配置的非online环境, baseUrl为空"),
    STEP_NORMAL_HOST_CONFIG("3.2", "配置的非online环境, baseUrl非空"),
    STEP_NORMAL_HOST_NET_ERROR("3.3", "获取http dns 失败"),
    STEP_NORMAL_HOST_RESPONSE_ERROR("3.4", "获取http dns 为空"),
    STEP_NORMAL_HOST_SUCCESS("3.5", "获取http dns 成功"),
    STEP_NORMAL_HOST_USE_DEFAULT("3.6", "使用default http dns"),

    //拿host之重试
    STEP_NORMAL_HOST_RETRY("4.0", "host获取 retry"),
    STEP_NORMAL_HOST_CONFIG_RETRY("4.1", "配置的非online环境, baseUrl非空"),
    STEP_FAIL_HOST_CONFIG_RETRY("4.2", "配置的非online环境, baseUrl为空"),
    STEP_NORMAL_HOST_NET_ERROR_RETRY("4.3", "获取http dns 失败"),
    STEP_NORMAL_HOST_RESPONSE_ERROR_RETRY("4.4", "获取http dns 为空"),
    STEP_NORMAL_HOST_SUCCESS_RETRY("4.5", "获取http dns 成功"),

    //获取payment
    STEP_NORMAL_PAYMENT_INFO("5.0", "获取payment info"),
    STEP_FAIL_PAYMENT_INFO_NET_ERROR("5.2", "获取payment info 网络错误"),
    STEP_FAIL_PAYMENT_INFO_CATCH("5.3", "获取payment info catch error"),
    STEP_FAIL_PAYMENT_INFO_RESPONSE_NULL("5.4", "获取payment info is null"),
    STEP_FAIL_PAYMENT_INFO_RESPONSE_NO_SUPPORT("5.5", "获取payment info 没有支持的item"),
    STEP_NORMAL_PAYMENT_INFO_RESPONSE_SUCCESS("5.6", "获取payment info 成功"),

    //获取sdk支付信息
    STEP_NORMAL_PAY_SDK_INFO("6.0", "获取pay sdk info"),
    STEP_FAIL_PAY_SDK_INFO_NET_ERROR("6.1", "获取pay sdk info net error"),
    STEP_FAIL_PAY_SDK_INFO_RESPONSE_NULL("6.2", "获取pay sdk info, response is null"),
    STEP_FAIL_PAY_SDK_INFO_RESPONSE_CATCH("6.3", "获取pay sdk info, response catch error"),
    STEP_NORMAL_PAY_SDK_INFO_SUCCESS("6.4", "获取pay sdk info success"),

    //支付渠道分发
    STEP_NORMAL_CHANEL_DISPATCH("7.0", "支付渠道分发"),
    STEP_FAIL_CHANEL_DISPATCH_NOT_SUPPORT("7.1", "支付渠道分发, 渠道不支持"),

    //微信唤起
    STEP_NORMAL_WXPAY("8.0", "微信支付"),
    STEP_NORMAL_WXPAY_SDK("8.1", "微信支付, 调用sdk api"),
    STEP_NORMAL_WXPAY_SDK_SUCCESS("8.4", "微信支付, 返回支付成功"),
    STEP_NORMAL_WXPAY_SDK_CANCEL("8.5", "微信支付, 用户取消"),
    /**
     * Values in this group are declared out of numeric order (8.4, 8.5, 8.3, 8.2), so ordinal
     * order and value order differ; the trail uses value.
     */
    STEP_FAIL_WXPAY_SDK_ERROR("8.3", "微信支付, 支付sdk返回支付失败"),
    STEP_FAIL_WXPAY_CATCH("8.2", "微信支付, catch error"),

    //支付宝唤起
    STEP_NORMAL_ZFB("9.0", "支付宝支付"),
    STEP_NORMAL_ZFB_SDK("9.1", "支付宝支付, 调用sdk api"),
    STEP_NORMAL_ZFB_SDK_SUCCESS("9.2", "支付宝支付, 返回支付成功"),
    STEP_NORMAL_ZFB_SDK_CANCEL("9.5", "支付宝支付, 用户取消"),
    STEP_FAIL_ZFB_SDK_ERROR("9.3", "支付宝支付, 支付sdk返回支付失败"),
    STEP_FAIL_ZFB_CATCH("9.4", "支付宝支付, catch error"),

    //支付状态
    STEP_FAIL("10.1", "fail"),
    STEP_SUCCESS("10.2", "success"),
    STEP_CANCEL("10.3", "cancel"),
    STEP_TIMEOUT("10.4", "timeOut"),
}

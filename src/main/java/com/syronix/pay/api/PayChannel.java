/*
 * Integer codes for payment channels, used as the payChannel argument of
 * PayHelper.startPayByChannel and echoed back in status callbacks. PayHelper dispatches six of
 * them (ZHIFUBAO, WEIXIN, QQWALLET, JD_MALL and both withholding codes) and reports the rest as
 * not supported.
 */
package com.syronix.pay.api;

public class PayChannel {

    public static final int HUAWEI = 26;
    public static final int HUAWEI_WITHHOLD = 1321;
    /**
     * 未知channel
     */
    public static final int UN_KNOW = 0;
    /**
     * 支付宝
     */
    public static final int ZHIFUBAO = 1;
    /**
     * 微信
     */
    public static final int WEIXIN = 2;
    /**
     * qq钱包
     */
    public static final int QQWALLET = 3;
    /**
     * 家长支付
     */
    public static final int PARENT_PAY = 4;
    /**
     * 学习币支付
     */
    public static final int STUDY_COIN = 9;

    /**
     * 网盘支付
     */
    public static final int NETCOM_PAN = 12;
    /**
     * 京东
     */
    public static final int JD_MALL = 15;

    /**
     * 微信签约
     */
    public static final int WEIXIN_WITHHOLD = 1121;
    /**
     * 支付宝签约
     */
    public static final int ZHIFUBAO_WITHHOLD = 1223;
}

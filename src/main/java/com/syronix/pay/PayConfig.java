/*
 * Process-wide payment configuration held in a lazily created singleton. Public setters return
 * this, so setup reads as a chain such as PayCommon.init().openDebug(true).setAppId(id).build(),
 * where build only logs the end of setup. Support flags start false and can only be switched on.
 * Their getters are package-private, so only this package can query them.
 */
package com.syronix.pay;

import com.syronix.pay.util.LogcatHelper;

public class PayConfig {

    private boolean isDebug = false;

    private boolean isSupportHuaWeiPay = false;

    private boolean isSupportAliPay = false;

    private boolean isSupportQQPay = false;

    private boolean isSupportWeiXinPay = false;

    private boolean isSupportJDPay = false;

    /**
     * Defaults to "" so getAppId never returns null unless setAppId is given null.
     */
    private String appId = "";


    /**
     * The holder class loads, and creates the instance, only on the first getInstance; the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static PayConfig config = new PayConfig();
    }

    public static PayConfig getInstance() {
        return PayConfig.SingletonHolder.config;
    }

    private PayConfig() {

    }

    public PayConfig openDebug(boolean isDebug) {
        LogcatHelper.e(isDebug ? "开启测试模式" : " 关闭测试");
        this.isDebug = isDebug;
        return this;
    }

    boolean isDebug() {
        return isDebug;
    }

    public PayConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    boolean isSupportHuaWeiPay() {
        return isSupportHuaWeiPay;
    }

    boolean isSupportAliPay() {
        return isSupportAliPay;
    }

    boolean isSupportQQPay() {
        return isSupportQQPay;
    }

    boolean isSupportWeiXinPay() {
        return isSupportWeiXinPay;
    }

    public PayConfig addQQSupport() {
        LogcatHelper.e("paySdk addQQSupport");
        isSupportQQPay = true;
        return this;
    }

    public PayConfig addWeiXinSupport() {
        LogcatHelper.e("paySdk addWeiXinSupport");
        isSupportWeiXinPay = true;
        return this;
    }

    public PayConfig addAliSupport() {
        LogcatHelper.e("paySdk addAliSupport");
        isSupportAliPay = true;
        return this;
    }

    public PayConfig addJDSupport() {
        LogcatHelper.e("paySdk addJDSupport");
        isSupportJDPay = true;
        return this;
    }

    boolean isSupportJDPay() {
        return isSupportJDPay;
    }

    public void build() {
        LogcatHelper.e("paySdk init end");
    }

}

/*
 * Stand-in for the Alipay SDK's PayTask (not served). There is no cashier here: an order answers unpaid
 * (resultStatus "4000", memo telling whether the Alipay app is installed). Only a test's own call to
 * setNextResultStatusForTest gives one other answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static volatile String sNextStatus;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public static void setNextResultStatusForTest(String resultStatus) {
        sNextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String next = sNextStatus;
        sNextStatus = null;
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4001");
            result.put("memo", "订单参数错误");
        } else if (next != null) {
            result.put("resultStatus", next);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", installed() ? "订单支付失败" : "未安装支付宝");
        }
        result.put("result", "");
        return result;
    }

    private boolean installed() {
        try {
            mActivity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

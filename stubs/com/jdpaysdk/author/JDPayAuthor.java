/*
 * Stand-in for the JD pay SDK (not served). It asks the JD app for the payment (request code 1024); the
 * answer comes back as that activity result with the extra "jdpay_Result". It answers no payment itself.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class JDPayAuthor {
    public static final int JDPAY_REQUEST_CODE = 1024;
    private static final String JD_PACKAGE = "com.jingdong.app.mall";

    public void author(Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
        Intent intent = new Intent("com.jdpay.PAY").setPackage(JD_PACKAGE)
                .putExtra("orderId", orderId)
                .putExtra("merchant", merchant)
                .putExtra("appId", appId)
                .putExtra("signData", signData)
                .putExtra("extraInfo", extraInfo);
        activity.startActivityForResult(intent, JDPAY_REQUEST_CODE);
    }
}

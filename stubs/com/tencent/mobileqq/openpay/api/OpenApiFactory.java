/*
 * Stand-in for the QQ wallet open-pay SDK (not served). It sends a pay request to the QQ app only when that
 * app is installed; it answers no payment itself.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!isMobileQQInstalled() || !api.checkParams()) {
                    return false;
                }
                Uri uri = new Uri.Builder().scheme("mqqwallet").authority("pay")
                        .appendQueryParameter("appId", appId)
                        .appendQueryParameter("tokenId", api.tokenId)
                        .appendQueryParameter("nonce", api.nonce)
                        .appendQueryParameter("timeStamp", String.valueOf(api.timeStamp))
                        .appendQueryParameter("bargainorId", api.bargainorId)
                        .appendQueryParameter("sig", api.sig)
                        .appendQueryParameter("sigType", api.sigType)
                        .appendQueryParameter("callbackScheme", api.callbackScheme)
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(QQ_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}

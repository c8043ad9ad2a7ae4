/*
 * Router service contract that starts a payment on a chosen channel and mode and reports it
 * through PayResultCallBack. It also takes activity results and a flag choosing the SDK path.
 */
package com.syronix.pay.api;

import android.app.Activity;
import android.content.Intent;

import com.dradenor.router.IServiceProvider;

/** The pay service found through ServiceFactory ("/pay/payService"). */
public interface IPayService extends IServiceProvider {
    void startPayByChannel(Activity activity, String orderInfo, int channel, int mode, PayResultCallBack callBack);

    void onActivityResult(int requestCode, Intent data);

    void setIsNewSdk(boolean isNewSdk);
}

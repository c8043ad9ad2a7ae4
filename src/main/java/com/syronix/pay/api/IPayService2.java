package com.syronix.pay.api;

import android.app.Activity;

import com.dradenor.router.IServiceProvider;

/** The pay service that NaPay finds through ServiceFactory ("/pay/payService2"). */
public interface IPayService2 extends IServiceProvider {
    void startPayByChannel(Activity activity, String orderInfo, int channel, int mode, PayResultCallBack callBack);
}

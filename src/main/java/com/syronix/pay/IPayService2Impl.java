/*
 * Router-registered implementation of the second pay service. It forwards channel payments to the
 * shared PayHelper singleton and passes an extra trailing true flag that the first service's
 * forwarding omits. Its init does nothing.
 */
package com.syronix.pay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.pay.api.IPayService2;
import com.syronix.pay.api.PayResultCallBack;

@Route(path = IPayService2Impl.PATH)
public class IPayService2Impl implements IPayService2 {

    protected static final String PATH = "/pay/payService2";

    @Override
    public void init(Context context) {

    }

    @Override
    public void startPayByChannel(@NonNull Activity activity, @NonNull String orderInfo, int channel, int mode, @NonNull PayResultCallBack callBack) {
        PayHelper.getInstance().startPayByChannel(activity, orderInfo, channel, mode, callBack, true);
    }
}

/*
 * Router-registered pay service that delegates to shared singletons. Payment starts and activity
 * results go to PayHelper, and the SDK flag goes to PayCommon's static state, so every reader of
 * PayCommon.isIsNewSdk sees it. Its init does nothing.
 */
package com.syronix.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.pay.api.IPayService;
import com.syronix.pay.api.PayResultCallBack;

@Route(path = IPayServiceImpl.PATH)
public class IPayServiceImpl implements IPayService {

    protected static final String PATH = "/pay/payService";

    @Override
    public void init(Context context) {

    }

    @Override
    public void startPayByChannel(@NonNull Activity activity, @NonNull String orderInfo, int channel, int mode, @NonNull PayResultCallBack callBack) {
        PayHelper.getInstance().startPayByChannel(activity, orderInfo, channel, mode, callBack);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        PayHelper.getInstance().onActivityResult(requestCode, data);
    }

    @Override
    public void setIsNewSdk(boolean isNewSdk) {
        // Writes a process-wide volatile flag; the last caller's value wins for everyone.
        PayCommon.setIsNewSdk(isNewSdk);
    }
}

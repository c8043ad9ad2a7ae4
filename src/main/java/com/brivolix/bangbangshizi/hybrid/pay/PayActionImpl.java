/*
 * Hands a front-end payment request to the pay SDK. onFePayAction checks the bean, sets the
 * new-SDK flag and starts a payment on the bean's channel through the PayHelper singleton. The
 * asynchronous result is logged, sent as an nlog event and passed to the caller's callback.
 * onFePayActivityResult feeds activity results back into that same PayHelper, so the host activity
 * has to route its results here for the pay flow to see them.
 */
package com.brivolix.bangbangshizi.hybrid.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.homework.common.statistics.StatisticsBase;
import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.syronix.export.FePayBean;
import com.syronix.export.IFePay;
import com.syronix.export.IFePayCallback;
import com.syronix.pay.PayCommon;
import com.syronix.pay.PayHelper;
import com.syronix.pay.api.PayResultCallBack;
import com.syronix.pay.util.LogcatHelper;
import com.dradenor.nlog.core.Constants;

public class PayActionImpl implements IFePay {

    @Override
    public void onFePayAction(final Activity activity, final FePayBean payBean, final IFePayCallback fePayCallback) {
        Log.i("FePayImpl", "FePayImpl");
        // A null bean only shows a toast and returns, so fePayCallback is never called and the
        // caller gets no result at all.
        if (payBean == null) {
            Log.i("FePayImpl", "支付参数出错，请稍后再试");
            DialogUtil.showToast("支付参数出错，请稍后再试");
            return;
        }

        // The flag is set on PayCommon before startPayByChannel runs, so the payment started below
        // already sees it.
        PayCommon.setIsNewSdk(true);
        LogcatHelper.e("CoreFePayAction fe pay isNewSdk go newPay");
        String payInfo = payBean.getPayInfo();
        int payChannel = payBean.getPayChannel();
        // The bean's pay source is what goes into the SDK's platform argument.
        int platForm = payBean.getPaySource();
        PayHelper.getInstance().startPayByChannel(activity, payInfo, payChannel, platForm, new PayResultCallBack() {
            @Override
            public void payStatus(int status, int payType, String resultStr) {
                LogcatHelper.i("fe pay: payChannel: " + payBean.getPayChannel() + " status: " + status + " result " + resultStr);
                StatisticsBase.onNlogEvent("payStatus", Constants.ActionType.VIEW, "payChannel", payBean.getPayChannel() + "", "status", status + "", "result", resultStr );
                // A null callback is allowed: the result is still logged and reported to nlog,
                // just not delivered.
                if (null != fePayCallback) {
                    fePayCallback.fePayCallback(status, resultStr);
                }
            }
        });
    }

    @Override
    public void onFePayActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogcatHelper.i("fe pay: onFePayActivity requestCode: " + requestCode + " resultCode: " + resultCode);
        // Only requestCode and data reach PayHelper; resultCode is logged and then dropped.
        PayHelper.getInstance().onActivityResult(requestCode, data);
    }


}

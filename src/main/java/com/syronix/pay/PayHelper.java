/*
 * Routes a payment or withholding-signing request to the matching channel method on PayInstance,
 * then passes results back through handleStatus to the caller's PayResultCallBack and, when set,
 * to PayInitializer.payCallback as a JSON string. One shared instance registers itself as
 * PayInstance's callback when it is constructed, so results posted via the handler and results
 * arriving through the handle*Result entry points reach the same object. startPayByChannel stores
 * the pending callback and channel in fields, and handleStatus clears them after each reported
 * status, so one payment is tracked at a time. Host screens must forward activity results and
 * wallet SDK responses to the handle methods for a payment to finish.
 */
package com.syronix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.base.InitApplication;
import com.brivolix.bangbangshizi.hybrid.pay.PayInitializer;
import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.baidu.homework.common.utils.TextUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.syronix.pay.api.PayChannel;
import com.syronix.pay.api.PayResultCallBack;
import com.syronix.pay.pay.PayCallBack;
import com.syronix.pay.pay.PayInstance;
import com.syronix.pay.pay.PayResultHandler;
import com.syronix.pay.pay.PayResultStatus;
import com.syronix.pay.pay.PaySource;
import com.syronix.pay.util.LogcatHelper;
import com.syronix.pay.util.PayDotLogUtils;

import java.lang.ref.WeakReference;

public class PayHelper implements PayCallBack {
    /**
     * The handler gets only a WeakReference to this helper and is passed into each PayInstance pay
     * call, so channel results can be posted back here.
     */
    private Handler mHandle = new PayResultHandler(new WeakReference<PayCallBack>(this));
    /**
     * Set by setPayState and cleared by payStatusReset; while null, handleStatus only logs and
     * forwards to PayInitializer.payCallback.
     */
    private PayResultCallBack payResultCallBack;
    /**
     * -1 means no payment is pending; the withholding result handlers compare against this to
     * decide whether a returning result belongs to them.
     */
    private int payChannel = -1;


    public static PayHelper getInstance() {
        return SingletonHolder.payHelper;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates payHelper exactly once.
     */
    private static class SingletonHolder {
        static PayHelper payHelper = new PayHelper();
    }

    /**
     * Registering here ties PayInstance's status reports to the single helper, so they reach
     * handleStatus.
     */
    private PayHelper() {
        PayInstance.getInstance().setPayCallBack(this);
    }

    public void startPayByChannel(@NonNull Activity activity, @NonNull String payinfo, int payChannel, int
            paySourcePos, @NonNull PayResultCallBack payResultCallBack) {
        // Defaults isNeedParentCheck to false; only the JD and Alipay withholding paths pass it
        // on.
        startPayByChannel(activity, payinfo, payChannel, paySourcePos, payResultCallBack, false);
    }

    public void startPayByChannel(@NonNull Activity activity, @NonNull String payinfo, int payChannel, int
            paySourcePos, @NonNull PayResultCallBack payResultCallBack, boolean isNeedParentCheck) {

        // Without PayCommon.init the request is dropped with only a log line: no callback and no
        // toast.
        if (!PayCommon.isInit()) {
            LogcatHelper.e("before startPay please init sdk use : ## PayCommon.init ##");
            return;
        }

        if (PayCommon.isDebug()) {
            LogcatHelper.e("支付sdk开启调试模式：支付信息会被打印，请确认是否是正式包！！！");
        }
        LogcatHelper.debugE("startPay params payInfo [ " + payinfo + " ] payState [ " + payResultCallBack
                + " ] paySource [ " + paySourcePos + " ] payChannel [ " + payChannel + " ] ");

        // A null activity or empty payinfo shows a failure toast but never calls handleStatus, so
        // the caller's callback is not notified.
        if (activity != null && !TextUtil.isEmpty(payinfo)) {
            PayDotLogUtils.setPayInfo(payinfo);
            // Marked true while a payment is in flight; the result handlers and the failure paths
            // below set it back to false.
            PayCommon.setIsNewSdk(true);
            final PaySource paySource = PaySource.getPaySource(paySourcePos);
            // The callback and channel are stored before dispatch so that a status reported during
            // the channel call is routed correctly; a null callback leaves the previous one in
            // place.
            setPayState(payResultCallBack);
            this.payChannel = payChannel;
            try {
                switch (payChannel) {
                    case PayChannel.ZHIFUBAO:
                        LogcatHelper.e("开始支付宝支付...");
                        // checkPay only logs, plus a toast in QA or debug builds; the payment is
                        // still attempted when the channel is reported as unsupported.
                        checkPay(PayConfig.getInstance().isSupportAliPay(), "支付宝支付");
                        PayInstance.getInstance().payByAliPay(activity, mHandle, payinfo, paySource);
                        break;
                    case PayChannel.WEIXIN:
                        LogcatHelper.e("开始微信支付...");
                        checkPay(PayConfig.getInstance().isSupportWeiXinPay(), "微信支付");
                        PayInstance.getInstance().payByWeixin(activity, mHandle, payinfo, paySource);
                        break;
                    case PayChannel.QQWALLET:
                        LogcatHelper.e("开始QQ钱包支付...");
                        checkPay(PayConfig.getInstance().isSupportQQPay(), "qq支付");
                        PayInstance.getInstance().payByQQWallet(activity, mHandle, payinfo, paySource);
                        break;
                    case PayChannel.JD_MALL:
                        LogcatHelper.e("开始京东支付...");
                        checkPay(PayConfig.getInstance().isSupportJDPay(), "京东支付");
                        PayInstance.getInstance().payByJDMall(activity, mHandle, payinfo, paySource, isNeedParentCheck);
                        break;
                    case PayChannel.WEIXIN_WITHHOLD:
                        LogcatHelper.e("开始微信签约...");
                        // WeChat withholding is dispatched without a checkPay call.
                        PayInstance.getInstance().holdByWX(activity, mHandle, payinfo, paySource);
                        break;
                    case PayChannel.ZHIFUBAO_WITHHOLD:
                        LogcatHelper.e("开始支付宝签约...");
                        checkPay(PayConfig.getInstance().isSupportAliPay(), "支付宝签约");
                        PayInstance.getInstance().holdByAli(activity, mHandle, payinfo, paySource, isNeedParentCheck);
                        break;
                    default:
                        LogcatHelper.e("不支持的支付类型...");
                        PayCommon.setIsNewSdk(false);
                        // Any other code, e.g. HUAWEI (26) or PARENT_PAY (4), is reported at once
                        // as not supported, which also resets the stored state.
                        handleStatus(PayResultStatus.PAY_NOT_SUPPORT_PAT, payChannel);
                        break;
                }
            } catch (Throwable e) {
                PayCommon.setIsNewSdk(false);
                LogcatHelper.e("支付失败 e [ " + Log.getStackTraceString(e) + " ]");
                handleStatus(PayResultStatus.PAY_FAIL, payChannel);
                DialogUtil.showToast("支付失败");
            }

        } else {
            DialogUtil.showToast("支付失败");
            LogcatHelper.e("参数错误，结束支付");
        }
    }

    private void checkPay(boolean support, String pay) {
        if (!support) {
            LogcatHelper.e("当前不支持" + pay);
            if (InitApplication.isQaOrDebug()) {
                DialogUtil.showToast("当前不支持" + pay);
            }
        }
    }

    /**
     * Returns the helper to its idle state so a later stray result cannot reach the previous
     * caller.
     */
    private void payStatusReset() {
        payResultCallBack = null;
        payChannel = -1;
    }

    /**
     * 支付结果返回
     *
     * @param status     支付状态
     * @param payChannel 支付渠道
     */
    @Override
    public void handleStatus(PayResultStatus status, int payChannel) {
        // The caller receives the status position, the channel passed in (not necessarily the
        // stored one) and the status text.
        if (payResultCallBack != null) {
            LogcatHelper.e("支付结果 result [ " + status.getText() + " ]  status [ " + status.getPos() + " ]");
            payResultCallBack.payStatus(status.getPos(), payChannel, status.getText());
        } else {
            LogcatHelper.e("支付结果 result [ " + status.getText() + " ]  status [ " + status.getPos()
                    + " ] ,but payResultCallBack is null");
        }
        // For example, a WeChat result sends {"status":pos,"payChannel":2,"result":text}.
        if (PayInitializer.payCallback != null) {
            PayInitializer.payCallback.callback(new JSONObject().fluentPut("status", status.getPos())
                    .fluentPut("payChannel", payChannel).fluentPut("result", status.getText()).toJSONString());
        }
        // Resetting after both notifications means a repeated result for the same payment finds no
        // callback and channel -1, so it is only logged.
        payStatusReset();
    }


    /**
     * 获取支付渠道
     */
    public int getPayChannel() {
        // Returns -1 between payments, because handleStatus resets it.
        return payChannel;
    }

    /**
     * 支付与返回
     */
    public void onActivityResult(int requestCode, Intent data) {
        LogcatHelper.e("支付结果 resultCode [ " + requestCode + " ] data [ " + data + " ]");
        //处理支付结果
        handleJDPayResult(requestCode, data);
        // Both handlers filter for themselves: the JD one acts only on request code 1024, and the
        // Alipay withholding one only when the stored channel is ZHIFUBAO_WITHHOLD, so any
        // activity result can be forwarded here.
        handleAliHoldResult(requestCode);
    }


    /**
     * 处理微信支付结果
     */
    public void handleWXPayResult(@NonNull BaseResp resp) {
        PayCommon.setIsNewSdk(false);
        // A null response despite the annotation is reported as a WeChat PAY_FAIL rather than
        // passed on.
        if (resp == null) {
            handleStatus(PayResultStatus.PAY_FAIL, PayChannel.WEIXIN);
            LogcatHelper.e("接收到微信支付结果为空, 抛出失败");
            return;
        }
        LogcatHelper.e("开始处理微信支付结果...");
        PayInstance.getInstance().handleWXPayResult(resp);
    }

    /**
     * 处理京东支付结果
     */
    public void handleJDPayResult(int requestCode, Intent data) {
        // Only request code 1024 is treated as a JD result; any other code is ignored here.
        if (requestCode == 1024) {
            LogcatHelper.e("开始处理京东支付结果...");
            PayCommon.setIsNewSdk(false);
            if (data == null) {
                handleStatus(PayResultStatus.PAY_FAIL, PayChannel.JD_MALL);
                LogcatHelper.e("接收到京东支付结果为空, 抛出失败");
                return;
            }
            String jdcallback = data.getStringExtra("jdpay_Result");
            // An empty jdpay_Result is only logged and no status is reported, so the stored
            // callback stays pending.
            if (!TextUtils.isEmpty(jdcallback)) {
                PayInstance.getInstance().handleJDPayResult(jdcallback);
            } else {
                LogcatHelper.e("接收到京东支付结果, jdpay_Result为空...");
            }
        }
    }

    /**
     * 处理QQ支付结果
     */
    public void handleQQPayResult(@NonNull BaseResponse response) {
        PayCommon.setIsNewSdk(false);
        if (response == null) {
            handleStatus(PayResultStatus.PAY_FAIL, PayChannel.QQWALLET);
            LogcatHelper.e("接收到qq支付结果为空, 抛出失败");
            return;
        }
        LogcatHelper.e("开始处理qq支付结果...");
        PayInstance.getInstance().handleQQPayResult(response);
    }

    /**
     * 处理微信签约结果
     */
    public void handleWXholdResult() {
        // Acts only while a WeChat withholding is pending; once handleStatus resets the channel to
        // -1, later calls do nothing.
        if (payChannel == PayChannel.WEIXIN_WITHHOLD) {
            PayCommon.setIsNewSdk(false);
            LogcatHelper.e("开始处理微信支付结果...");
            PayInstance.getInstance().handleWXHoldResult();
        }
    }

    /**
     * 处理支付宝签约结果
     */
    public void handleAliHoldResult(int requestCode) {
        // The request code is not checked; the decision rests only on the stored channel.
        if (payChannel == PayChannel.ZHIFUBAO_WITHHOLD) {
            LogcatHelper.e("开始处理支付宝签约结果...");
            PayCommon.setIsNewSdk(false);
            PayInstance.getInstance().handleAliHoldResult();
        }
    }

    public void setPayState(PayResultCallBack payResultCallBack) {
        // A null argument is ignored, keeping any callback already stored.
        if (payResultCallBack != null) {
            this.payResultCallBack = payResultCallBack;
        }
    }

}

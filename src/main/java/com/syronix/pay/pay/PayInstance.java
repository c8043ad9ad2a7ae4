/*
 * Singleton that starts payments and withhold contracts through the Alipay, WeChat, QQ wallet and
 * JD SDKs. Each start method either reports at once to the caller's handler through
 * PayResultHandler, or sends the request and returns. In the second case, the matching handle
 * method later maps the SDK's answer to a PayResultStatus and passes it to the one PayCallBack.
 * That callback must be set before such answers arrive; with none set, they are dropped.
 */
package com.syronix.pay.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.syronix.pay.PayConfig;
import com.syronix.pay.api.PayChannel;
import com.syronix.pay.util.LogcatHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Starts a payment with each channel's SDK. Results known at once or from a worker go through the
 * caller's handler; results that come back later (WeChat, JD, QQ, withhold) go to the PayCallBack.
 */
public class PayInstance {
    /**
     * The only listener for late results. Because the instance is a singleton, every payment
     * shares it, and a later setPayCallBack replaces the earlier one.
     */
    private PayCallBack mPayCallBack;

    /**
     * Holder idiom: the instance is made on the first getInstance call, and JVM class
     * initialisation gives a single instance even when first calls run concurrently.
     */
    private static class SingletonHolder {
        static PayInstance instance = new PayInstance();
    }

    public static PayInstance getInstance() {
        return SingletonHolder.instance;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    /** payInfo is the signed order string; PayTask blocks until Alipay answers, so it runs on a worker. */
    public void payByAliPay(final Activity activity, final Handler handler, final String payInfo, PaySource paySource) {
        LogcatHelper.debugE("payByAliPay source " + paySource);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result map ends with a null status, which falls through to PAY_FAIL.
                Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                String status = result == null ? null : result.get("resultStatus");
                LogcatHelper.e("支付宝支付结果 " + result);
                PayResultStatus payStatus;
                // Mapping by resultStatus: "9000" is success, "6001" cancel, "8000" and "6004"
                // waiting, and anything else, null included, fail. For example, "4000" gives
                // PAY_FAIL.
                if ("9000".equals(status)) {
                    payStatus = PayResultStatus.PAY_SUCCESS;
                } else if ("6001".equals(status)) {
                    payStatus = PayResultStatus.PAY_CANCEL;
                } else if ("8000".equals(status) || "6004".equals(status)) {
                    payStatus = PayResultStatus.PAY_WAITING;
                } else {
                    payStatus = PayResultStatus.PAY_FAIL;
                }
                // The worker hands the status only to PayResultHandler with the caller's handler;
                // the PayCallBack is not involved.
                PayResultHandler.send(handler, payStatus, PayChannel.ZHIFUBAO);
            }
        }, "pay-alipay").start();
    }

    /** payInfo: {appid, partnerid, prepayid, package, noncestr, timestamp, sign}. The answer reaches WXPayEntryActivity. */
    public void payByWeixin(Activity activity, Handler handler, String payInfo, PaySource paySource) throws JSONException {
        // Each of the seven keys is required. getString throws JSONException for a missing one,
        // and that exception reaches the caller before anything is sent.
        JSONObject json = new JSONObject(payInfo);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        // The API is created with the order's own appid, not PayConfig's as in holdByWX.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        // Only local failures are reported here: app not installed, or sendReq refusing the
        // request. A request that was sent is reported later, when handleWXPayResult gets the
        // response.
        if (!api.isWXAppInstalled()) {
            PayResultHandler.send(handler, PayResultStatus.PAY_NOT_INSTALL, PayChannel.WEIXIN);
            return;
        }
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            PayResultHandler.send(handler, PayResultStatus.PAY_FAIL, PayChannel.WEIXIN);
        }
    }

    /** payInfo: {appId, tokenId, nonce, timeStamp, bargainorId, sig, sigType, callbackScheme}. */
    public void payByQQWallet(Activity activity, Handler handler, String payInfo, PaySource paySource) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        PayApi req = new PayApi();
        req.appId = json.getString("appId");
        req.tokenId = json.getString("tokenId");
        req.nonce = json.getString("nonce");
        // timeStamp is read as a long, so it must be numeric. sigType defaults to HMAC-SHA1, and
        // callbackScheme defaults to org.json's empty string.
        req.timeStamp = json.getLong("timeStamp");
        req.bargainorId = json.getString("bargainorId");
        req.sig = json.getString("sig");
        req.sigType = json.optString("sigType", "HMAC-SHA1");
        req.callbackScheme = json.optString("callbackScheme");
        IOpenApi api = OpenApiFactory.getInstance(activity, req.appId);
        // Reported at once only when QQ is missing or execApi refuses the request. Otherwise the
        // result comes later through handleQQPayResult.
        if (!api.isMobileQQInstalled()) {
            PayResultHandler.send(handler, PayResultStatus.PAY_NOT_INSTALL, PayChannel.QQWALLET);
        } else if (!api.execApi(req)) {
            PayResultHandler.send(handler, PayResultStatus.PAY_FAIL, PayChannel.QQWALLET);
        }
    }

    /** payInfo: {orderId, merchant, appId, signData, extraInfo}. The answer is the activity result 1024. */
    public void payByJDMall(Activity activity, Handler handler, String payInfo, PaySource paySource, boolean isNeedParentCheck) throws JSONException {
        // Nothing is reported through the handler here. orderId, merchant, appId and signData are
        // required, extraInfo is optional, and the outcome comes back only through
        // handleJDPayResult.
        LogcatHelper.debugE("payByJDMall isNeedParentCheck " + isNeedParentCheck);
        JSONObject json = new JSONObject(payInfo);
        new JDPayAuthor().author(activity, json.getString("orderId"), json.getString("merchant"),
                json.getString("appId"), json.getString("signData"), json.optString("extraInfo"));
    }

    /** payInfo is the contract page's url; WeChat opens it, and handleWXHoldResult hears the return. */
    public void holdByWX(Activity activity, Handler handler, String payInfo, PaySource paySource) {
        // The app id comes from PayConfig because payInfo here is a url and carries none.
        String appId = PayConfig.getInstance().getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            PayResultHandler.send(handler, PayResultStatus.PAY_NOT_INSTALL, PayChannel.WEIXIN_WITHHOLD);
            return;
        }
        api.registerApp(appId);
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = payInfo;
        if (!api.sendReq(req)) {
            PayResultHandler.send(handler, PayResultStatus.PAY_FAIL, PayChannel.WEIXIN_WITHHOLD);
        }
    }

    /** payInfo is the signed contract string; the Alipay app opens it, and handleAliHoldResult hears the return. */
    public void holdByAli(Activity activity, Handler handler, String payInfo, PaySource paySource, boolean isNeedParentCheck) {
        LogcatHelper.debugE("holdByAli isNeedParentCheck " + isNeedParentCheck);
        // payInfo is url-encoded into orderStr, so any & or = inside it stays part of that one
        // query value.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?appId=60000157&orderStr=" + Uri.encode(payInfo)));
        // No activity resolves the view intent when the Alipay app is missing, which is reported
        // as PAY_NOT_INSTALL. Once the intent is started, nothing is reported until
        // handleAliHoldResult.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            PayResultHandler.send(handler, PayResultStatus.PAY_NOT_INSTALL, PayChannel.ZHIFUBAO_WITHHOLD);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Any errCode other than ERR_OK or ERR_USER_CANCEL becomes PAY_FAIL. Like every handle method,
     * it reports only to the PayCallBack, never to a handler.
     */
    public void handleWXPayResult(BaseResp resp) {
        report(resp.errCode == BaseResp.ErrCode.ERR_OK ? PayResultStatus.PAY_SUCCESS
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayResultStatus.PAY_CANCEL
                : PayResultStatus.PAY_FAIL, PayChannel.WEIXIN);
    }

    /** jdResult: {"payStatus": "JDP_PAY_SUCCESS" | "JDP_PAY_CANCEL" | ...}; a reply that can't be read fails. */
    public void handleJDPayResult(String jdResult) {
        // status stays null when the reply isn't JSON, and optString gives an empty string when
        // payStatus is absent. Both fall through to PAY_FAIL, as does, for example,
        // {"payStatus":"JDP_PAY_FAIL"}.
        String status = null;
        try {
            status = new JSONObject(jdResult).optString("payStatus");
        } catch (JSONException e) {
            LogcatHelper.eTrace(e);
        }
        report("JDP_PAY_SUCCESS".equals(status) ? PayResultStatus.PAY_SUCCESS
                : "JDP_PAY_CANCEL".equals(status) ? PayResultStatus.PAY_CANCEL
                : PayResultStatus.PAY_FAIL, PayChannel.JD_MALL);
    }

    /** retCode 0 is paid, -1 cancelled by the user. */
    public void handleQQPayResult(BaseResponse response) {
        // Any other retCode, for example -2, gives PAY_FAIL.
        report(response.retCode == 0 ? PayResultStatus.PAY_SUCCESS
                : response.retCode == -1 ? PayResultStatus.PAY_CANCEL
                : PayResultStatus.PAY_FAIL, PayChannel.QQWALLET);
    }

    /** The contract's state is known only to the server, so the return is reported as waiting. */
    public void handleWXHoldResult() {
        report(PayResultStatus.PAY_WAITING, PayChannel.WEIXIN_WITHHOLD);
    }

    /**
     * As with WeChat withholding, only the return to the app is known, so the result is
     * PAY_WAITING.
     */
    public void handleAliHoldResult() {
        report(PayResultStatus.PAY_WAITING, PayChannel.ZHIFUBAO_WITHHOLD);
    }

    /**
     * With no callback set, the result is dropped, and the caller's handler is never used as a
     * fallback.
     */
    private void report(PayResultStatus status, int channel) {
        if (mPayCallBack != null) {
            mPayCallBack.handleStatus(status, channel);
        }
    }
}

/*
 * WeChat's answer arrives as an Intent, either when the activity is created or when it is opened
 * again. Both paths hand the Intent to the WeChat API, which calls back onReq or onResp. The
 * activity closes after either callback, or at once when the API does not handle the Intent. The
 * listener lives in a static field, so every instance reports to whichever listener was set last.
 */
package com.baidu.homework.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.homework.share.ShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the app's wxapi.WXEntryActivity, which WeChat opens with its answer. A share answer goes to the listener
 * of the latest WeChat share: onSuccess for ERR_OK, otherwise onFail with WeChat's error code.
 */
public class WXAPIEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the sharing code can set it before WeChat starts this activity; each call replaces
     * the previous listener.
     */
    private static OnWXEntryListener sListener;

    protected IWXAPI api;

    public static void setWXShareUtil(OnWXEntryListener listener) {
        sListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from ShareConfig, so the key must be configured before WeChat's
        // answer can be handled.
        api = WXAPIFactory.createWXAPI(this, ShareConfig.get().getWechatKey());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent() returns this newest answer rather than the Intent the
        // activity was created with.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (sListener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sListener.onSuccess();
            } else {
                sListener.onFail(resp.errCode);
            }
        }
        finish();
    }

    public interface OnWXEntryListener {
        void onSuccess();

        void onFail(int errCode);
    }
}

/*
 * Turns share SDK events into a success flag plus a numeric share type for a single
 * ShareResultCallback. The public listener field maps each ShareUtils.ShareChannel to one of the
 * TYPE_ codes and reports success only from onShareSuccess; fail and cancel both report failure.
 * convertShareResultToJSON builds a JSON object with the same result and shareType fields. Taps on
 * a channel are forwarded to onShareChannelClick, which does nothing here and can be overridden by
 * a subclass.
 */
package com.brivolix.bangbangshizi.hybrid.share2;

import android.util.Log;

import com.baidu.homework.share.ShareUtils;

import org.json.JSONObject;

public class ShareResultHelper {

    /**
     * Codes sent to the callback. WEIXIN_CIRCLE maps to TYPE_WECHAT_FRIEND (3) and WEIXIN_FRIEND
     * maps to TYPE_WECHAT (2).
     */
    private static final int TYPE_QQ = 0;
    private static final int TYPE_QZONE = 1;
    private static final int TYPE_WECHAT = 2;
    private static final int TYPE_WECHAT_FRIEND = 3;
    private static final int TYPE_WEIBO = 4;
    /**
     * Used only inside this class; the callback receives a boolean built from result == SUCCESS.
     */
    private static final int FAIL = 0;
    private static final int SUCCESS = 1;


    private ShareResultCallback shareResultCallback;

    public ShareResultHelper(ShareResultCallback shareResultCallback) {
        this.shareResultCallback = shareResultCallback;
    }

    /**
     * Example: (true, 2) gives {"result":1,"shareType":2}. If put throws, the exception is only
     * printed and the partly filled object is still returned.
     */
    public static JSONObject convertShareResultToJSON(boolean isSuccess, int shareId) {
        JSONObject js = new JSONObject();
        try {
            js.put("result", isSuccess ? 1 : 0);
            js.put("shareType", shareId);
            Log.e("logger", js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * With no callback set, the result is only logged.
     */
    protected void callResult(int shareType, int result) {
        Log.e("logger", String.format("result = %d, type = %d", result, shareType));
        if (shareResultCallback != null) {
            shareResultCallback.shareResultCallback(result == SUCCESS, shareType);
        }
    }

    public ShareUtils.ShareStatusListener listener = new ShareUtils.ShareStatusListener() {


        @Override
        public void onShareSuccess(ShareUtils.ShareChannel via) {
            // Only these five channels produce a callback; any other channel is ignored.
            switch (via) {
                case QQ_FRIEND:
                    callResult(TYPE_QQ, SUCCESS);
                    break;
                case QQ_CIRCLE:
                    callResult(TYPE_QZONE, SUCCESS);
                    break;
                case WEIXIN_FRIEND:
                    callResult(TYPE_WECHAT, SUCCESS);
                    break;
                case WEIXIN_CIRCLE:
                    callResult(TYPE_WECHAT_FRIEND, SUCCESS);
                    break;
                case WEIBO:
                    callResult(TYPE_WEIBO, SUCCESS);
                    break;
            }
        }

        @Override
        public void onShareFail(ShareUtils.ShareChannel via, int error, String errorInfo) {
            switch (via) {
                case QQ_FRIEND:
                    callResult(TYPE_QQ, FAIL);
                    break;
                case QQ_CIRCLE:
                    callResult(TYPE_QZONE, FAIL);
                    break;
                case WEIXIN_FRIEND:
                    callResult(TYPE_WECHAT, FAIL);
                    break;
                case WEIXIN_CIRCLE:
                    callResult(TYPE_WECHAT_FRIEND, FAIL);
                    break;
                case WEIBO:
                    callResult(TYPE_WEIBO, FAIL);
                    break;
            }
        }

        @Override
        public void onShareCancel(ShareUtils.ShareChannel via) {
            // A cancel is reported exactly like a failure, so the callback cannot tell the two
            // apart.
            switch (via) {
                case QQ_FRIEND:
                    callResult(TYPE_QQ, FAIL);
                    break;
                case QQ_CIRCLE:
                    callResult(TYPE_QZONE, FAIL);
                    break;
                case WEIXIN_FRIEND:
                    callResult(TYPE_WECHAT, FAIL);
                    break;
                case WEIXIN_CIRCLE:
                    callResult(TYPE_WECHAT_FRIEND, FAIL);
                    break;
                case WEIBO:
                    callResult(TYPE_WEIBO, FAIL);
                    break;
            }
        }

        @Override
        public void onShareCancelClick() {

        }

        @Override
        public void onShareChannelClick(ShareUtils.ShareChannel channel) {
            // Forwards to the outer instance method so a subclass override receives channel taps.
            ShareResultHelper.this.onShareChannelClick(channel);
        }
    };

    /**
     * Empty hook, called for each channel tap the listener receives.
     */
    public void onShareChannelClick(ShareUtils.ShareChannel channel) {

    }

    public interface ShareResultCallback {
        void shareResultCallback(boolean result, int shareChannel);
    }

}

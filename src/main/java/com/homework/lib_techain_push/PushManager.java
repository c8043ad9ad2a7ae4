/*
 * Sets up the push SDK after a delay, then gets the push UID, binds it to the user on the server
 * and sets an alias. init stores the context, user info and handler in static fields and posts
 * setup to the main thread. fetchPushUid polls until the SDK reports ready; then uploadPushToken
 * sends the UID and setPushAlias registers appId_cuid, each with its own bounded retry. init must
 * run before the other methods, because they read the statics it sets. Failures are reported as
 * statistics events rather than thrown.
 */
package com.homework.lib_techain_push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.model.v1.UregisterUserTokenBind;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.baidu.homework.common.utils.DateUtils;
import com.baidu.homework.common.utils.DeviceHelper;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.work.TaskUtils;
import com.baidu.homework.common.work.Worker;
import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;
import com.huawei.agconnect.AGConnectInstance;

public class PushManager {

    /**
     * Set by init and read later from callbacks by uploadPushToken.
     */
    private static Context appContext;
    private static UserInfo userInfo;
    public static PushMessageHandler2 messageHandler;
    /**
     * Event name reported when the token bind request fails.
     */
    public static String tokenBindErrorEvent = "PUSH_TOKENBIND_ERROR";

    public static void init(final PushConfig config, final boolean debug) {
        appContext = config.getApplication().getApplicationContext();
        userInfo = config.getUserInfo();
        messageHandler = config.messageHandler;
        // The whole block waits config.getDelay() before running. Inside it, the Huawei connect
        // instance is initialised before TH, and the policy is agreed before TH.init is called.
        TaskUtils.postOnMain(new Worker() {
            @Override
            public void work() {
                if (DeviceHelper.isHuawei()) {
                    AGConnectInstance.initialize(appContext);
                }
                TH.setAgreePolicy(appContext, true);
                initThSdk(appContext, config.getAppKey(), config.getAppSecret());
                if(debug){
                    TH.setDebug(true);
                }
                // Starts with a retry count of zero, which allows up to six readiness checks in
                // total.
                fetchPushUid(config, 0);
            }
        }, config.getDelay());
    }


    private static void fetchPushUid(final PushConfig config, final int retryCount) {
        // Readiness of 100019, one of the two ids passed to TH.init, gates both the UID request
        // and the alias.
        if (TH.isInitSuc(100019)) {
            userInfo.setSmallIcon();
            TH.tinvoke(100019, "getPushUid", new Callback() {
                @Override
                public Object onEnd(Object... objects) {
                    Log.d("PUSH_SDK", "getPushUidonEnd:" + objects[0]);
                    // The first callback argument is taken as the UID; uploadPushToken ignores it
                    // if it is empty.
                    uploadPushToken((String) objects[0]);
                    return null;
                }

                @Override
                public Object onError(Object... objects) {
                    try {
                        String reason = objects[0] + "";
                        Log.d("PUSH_SDK", "PushUid_onError:" + objects[0]);
                        StatisticsBase.onNlogStatEvent("PUSH_REGISTER_ERROR",
                                "push_from", "baidupush",
                                "resultCode", "",
                                "reason", reason);
                    } catch (Exception e) {
                    }
                    return null;
                }
            });
            // Alias setting starts right away, without waiting for the UID callback.
            setPushAlias(config, 0);

        } else {
            // SDK not ready yet: retry up to 5 times, one second apart
            if (retryCount < 5) {
                // Once retryCount reaches 5 nothing more is scheduled, so setup ends silently with
                // no UID and no alias.
                TaskUtils.postOnMain(new Worker() {
                    @Override
                    public void work() {
                        fetchPushUid(config, retryCount + 1);
                    }
                }, 1000);
            }
        }
    }

    static void setPushAlias(final PushConfig config, final int retryCount) {
        // For appId "10" and cuid "abc" the alias is "10_abc".
        String alias = config.userInfo.getAppId() + "_" + config.userInfo.getCuid();
        TH.tinvoke(100019, "setAlias", new AliasCallback(retryCount,config), new Class[]{String.class}, alias);
    }

    /**
     * Retries setPushAlias 2 seconds after a failure. onEnd and onError share the count carried in
     * the instance, so at most 5 retries follow the first attempt, whichever path fails.
     */
    static class AliasCallback extends Callback{
        final int retryCount;
        final PushConfig config;
        AliasCallback(int  retryCount,final PushConfig config){
            this.retryCount = retryCount;
            this.config = config;
        }
        @Override
        public Object onEnd(Object... objects) {
            Log.d("PUSH_SDK", "setAlias_onEnd:" + objects[0]);
            // Only a nonzero Integer result counts as failure; zero or any non-Integer result is
            // taken as success and ends the chain.
            if (objects[0] instanceof Integer && ((Integer) objects[0]) != 0 && retryCount < 5) {
                TaskUtils.postOnMain(new Worker() {
                    @Override
                    public void work() {
                        setPushAlias(config, retryCount + 1);
                    }
                }, 2000);
            }
            return super.onEnd(objects);
        }

        @Override
        public Object onError(Object... objects) {
            Log.d("PUSH_SDK", "setAlias_onError:" + objects[0]);
            StatisticsBase.onNlogStatEvent("PUSH_SET_ALIAS_ERROR",
                    "push_from", "baidupush",
                    "resultCode", "",
                    "reason", objects[0] + "");
            if (retryCount < 5) {
                TaskUtils.postOnMain(new Worker() {
                    @Override
                    public void work() {
                        setPushAlias(config, retryCount + 1);
                    }
                }, 2000);
            }
            return super.onError(objects);
        }
    }


    private static void initThSdk(Context context, String appKey, String appSecret) {
        TH.init(context, appKey, appSecret, 100028, 100019);
    }

    /**
     * Binds the token to the user on the server at most once per day while the token is unchanged.
     * It posts when the stored upload time falls on a different day from the approximate server
     * time, or when the stored token differs. Empty or null tokens are ignored.
     */
    static void uploadPushToken(final String token) {
        if (!TextUtils.isEmpty(token)) {
            long lastUploadTokenTime = PreferenceUtils.getLong(PushPreferences.PUSH_UMENG_REGISTER_TIME);
            // Captured before the request, so the saved time is the time of the check, not of the
            // response.
            final long serverTime = DateUtils.getApproximateServerTimeMillis();
            final boolean isSameDay = DateUtils.isSameDay(lastUploadTokenTime, serverTime);
            String udid = PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN);
            if (!isSameDay || !token.equals(udid)) {

                Net.post(appContext, UregisterUserTokenBind.Input.buildInput(token, 102L, userInfo.getGradeId()), new Net.SuccessListener<UregisterUserTokenBind>() {
                    @Override
                    public void onResponse(UregisterUserTokenBind response) {
                        // Saved only on success, so a failed bind is tried again on the next UID
                        // callback.
                        PreferenceUtils.setLong(PushPreferences.PUSH_UMENG_REGISTER_TIME, serverTime);
                        PreferenceUtils.setString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN, token);
                    }
                }, new Net.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        String errorNo = "";
                        String errorCode = "";
                        // A null error still reports the event, with an empty code and number.
                        if (error != null){
                            errorCode = error.getErrorCode().getErrorInfo();
                            errorNo = error.getErrorCode().getErrorNo() + "";
                        }
                        StatisticsBase.onNlogStatEvent(tokenBindErrorEvent,
                                "errorCode", errorCode,
                                "errorNo",errorNo);
                    }
                });
            }
        }
    }
}

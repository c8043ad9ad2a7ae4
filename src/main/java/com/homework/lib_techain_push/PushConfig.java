/*
 * Carries the settings PushManager.init needs: the application, the credentials passed to TH.init,
 * a start delay, the message handler and the user info. Fields are package-private, and
 * PushManager reads messageHandler and userInfo directly rather than through the getters.
 */
package com.homework.lib_techain_push;

import android.app.Application;

public class PushConfig {
    String appKey;
    String appSecret;
    Application application;
    PushMessageHandler2 messageHandler;
    UserInfo userInfo;
    /**
     * Passed to TaskUtils.postOnMain as the wait before push setup starts, in the same unit as the
     * 1000 used for one-second retries.
     */
    int delay;


    public PushConfig(Application application, String appKey, String appSecret, int delay, PushMessageHandler2 messageHandler, UserInfo userInfo) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.application = application;
        this.messageHandler = messageHandler;
        this.userInfo = userInfo;
        this.delay = delay;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Application getApplication() {
        return application;
    }

    public int getDelay() {
        return delay;
    }

    public PushMessageHandler2 getMessageHandler() {
        return messageHandler;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}

/*
 * Holds the QQ, WeChat and Weibo app keys and a toast-suppression flag behind one shared instance.
 * The keys are static fields, so a setter changes them for every caller, and each setter returns
 * this so that calls can be chained. QQShareUtils reads the QQ key whenever it creates its SDK
 * instance.
 */
package com.baidu.homework.share;

public class ShareConfig {

    private static String QQKey = "YOUR_QQ_APP_ID";
    private static String WechatKey = "YOUR_WECHAT_APP_ID";
    private static String WeiboKey = "YOUR_WEIBO_APP_KEY";
    private boolean forbiddenToast = false;
    /**
     * The JVM initializes this holder once, on the first get() call, which creates the only
     * instance the private constructor allows.
     */
    public static class ShareConfigInstance {
        private static final ShareConfig INSTANCE = new ShareConfig();
    }

  public static ShareConfig get() {
        return ShareConfigInstance.INSTANCE;
    }

    public String getQQKey() {
        return QQKey;
    }


    public String getWechatKey() {
        return WechatKey;
    }

    public String getWeiboKey() {
        return WeiboKey;
    }

    public boolean isForbiddenToast() {
        return forbiddenToast;
    }

    public void setForbiddenToast(boolean forbiddenToast) {
        this.forbiddenToast = forbiddenToast;
    }

    public ShareConfig setQQKey(String qqKey) {
        QQKey = qqKey;
        return this;
    }

    public ShareConfig setWechatKey(String wechatKey) {
        WechatKey = wechatKey;
        return this;
    }

    public ShareConfig setWeiboKey(String weiboKey) {
        WeiboKey = weiboKey;
        return this;
    }

    private ShareConfig() {

    }
}

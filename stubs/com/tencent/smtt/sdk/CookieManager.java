package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 (TBS) engine's cookie store; the X5 engine can't be had, so it hands on to
 * the system engine's store.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }
}

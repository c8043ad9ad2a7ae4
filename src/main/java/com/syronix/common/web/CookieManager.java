/*
 * Singleton whose every method forwards to the process-wide android.webkit.CookieManager. Cookies
 * set here are therefore seen by every system WebView in the process.
 */
package com.syronix.common.web;

/**
 * Cookie store shared by the app's web views; backed by the system engine's store.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private CookieManager() {
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    public void removeAllCookie() {
        // The null callback means removal goes on asynchronously with no notice when it completes.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    public void flush() {
        // Writes the in-memory cookies to storage. ApplicationObserver calls this when the app
        // goes to the background.
        android.webkit.CookieManager.getInstance().flush();
    }
}

/*
 * Provides a static, empty counterpart of each interface operation, taking the delegate as an
 * explicit first argument, so every call has no effect.
 */
package org.cocos2dx.javascript.pay;

import android.view.ViewGroup;

public final class WebViewDelegateDefaults {
    public static void $default$dismissWebView(IWebViewDelegate _this, ViewGroup rootView) {
    }

    public static void $default$hideWebView(IWebViewDelegate _this, ViewGroup rootView) {
    }

    public static void $default$showHideWebView(IWebViewDelegate _this, ViewGroup rootView) {
    }

    public static void $default$showWebView(IWebViewDelegate _this, ViewGroup rootView, String url, int width, int height, int leftOffset, int topOffset) {
    }
}

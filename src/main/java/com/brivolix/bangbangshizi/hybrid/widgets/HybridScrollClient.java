/*
 * Scroll callback client for KidCacheHybridWebView: it keeps the base over-scroll and
 * scroll-change handling, then forwards both events to the view's hybridWebviewCallback if one is
 * set.
 */
package com.brivolix.bangbangshizi.hybrid.widgets;

import android.view.View;

import com.syronix.common.web.WebView;

class HybridScrollClient extends WebView.HybridCallbackClient {
    final KidCacheHybridWebView webView;
    HybridScrollClient(KidCacheHybridWebView webView) {
        // HybridCallbackClient is an inner class of WebView, so it needs an enclosing instance;
        // the given view is used as that instance.
        webView.super();
        this.webView = webView;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View webView){
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY, webView);
        // The field is read at event time, so a callback set after this client was created still
        // gets events.
        if (this.webView.hybridWebviewCallback != null) {
            this.webView.hybridWebviewCallback.onOverScrolled(scrollX, scrollY, clampedX, clampedY, webView);
        }
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View webView) {
        super.onScrollChanged(l, t, oldl, oldt, webView);
        if (this.webView.hybridWebviewCallback != null) {
            this.webView.hybridWebviewCallback.onScrollChanged(l, t, oldl, oldt, webView);
        }
    }
}

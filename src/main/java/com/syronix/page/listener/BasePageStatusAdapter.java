package com.syronix.page.listener;

import android.graphics.Bitmap;

import com.syronix.common.web.WebView;

/**
 * Load state of a hybrid page; isReceivedError tells whether the current load failed.
 */
public class BasePageStatusAdapter {
    public boolean isReceivedError;

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        isReceivedError = false;
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        isReceivedError = true;
    }
}

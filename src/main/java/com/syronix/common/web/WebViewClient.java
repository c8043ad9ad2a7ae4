/*
 * Base class whose callbacks do nothing, so a subclass overrides only what it needs. The
 * request-based shouldInterceptRequest falls through to the URL-based one, which returns null and
 * lets the engine load normally.
 */
package com.syronix.common.web;

import android.graphics.Bitmap;

/**
 * Page-load callbacks of a WebView, engine independent.
 */
public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Only the URL string is passed down, so overriding the String variant is enough. That variant
     * does not see the request method or headers.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}

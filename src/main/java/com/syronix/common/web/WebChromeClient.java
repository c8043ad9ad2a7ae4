package com.syronix.common.web;

import android.graphics.Bitmap;

/**
 * Browser-chrome callbacks of a WebView, engine independent.
 */
public class WebChromeClient {
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

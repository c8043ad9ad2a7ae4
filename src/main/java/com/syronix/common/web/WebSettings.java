/*
 * Thin wrapper over the engine's android.webkit.WebSettings. Each setter passes its value straight
 * to the engine, so a change applies to the WebView that created this wrapper.
 */
package com.syronix.common.web;

/**
 * Settings of a WebView, engine independent; backed by the system engine's settings.
 */
public class WebSettings {
    private final android.webkit.WebSettings settings;

    /**
     * Package-private: callers obtain the instance through WebView.getSettings rather than
     * constructing it.
     */
    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    /**
     * The value is a percentage of normal text size; 100 leaves text unscaled.
     */
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }
}

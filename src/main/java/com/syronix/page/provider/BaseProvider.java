/*
 * bind copies the controller, its activity and its web view into protected fields for subclasses.
 * unbind clears all three, so subclasses see null once the page is released and must check before
 * use.
 */
package com.syronix.page.provider;

import android.app.Activity;

import com.syronix.page.HybridController;
import com.syronix.widget.CacheHybridWebView;

/** Holds the page's controller, activity and web view while bound. */
public class BaseProvider implements IProvider {
    protected HybridController mHybridController;
    protected Activity activity;
    protected CacheHybridWebView webView;

    @Override
    public void bind(HybridController hybridController) {
        mHybridController = hybridController;
        activity = hybridController.getActivity();
        webView = hybridController.getWebView();
    }

    @Override
    public void init() {
    }

    @Override
    public void unbind() {
        mHybridController = null;
        activity = null;
        webView = null;
    }
}

/*
 * Every constructor ends in initWebView, which turns on JavaScript and installs both the hybrid
 * callback client and the inner CacheHybridWebViewClient. That client forwards page start, error
 * and finish to whatever BasePageStatusAdapter was set. It also clears or sets the inherited
 * hasHttpLoadError flag as a load starts or fails. Callers set the listener and a container name
 * before loading, and call release when done.
 */
package com.syronix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.web.WebView;
import com.syronix.common.web.WebViewCallbackClient;
import com.syronix.common.web.WebViewClient;
import com.syronix.hybrid.util.HybridLogUtils;
import com.syronix.page.listener.BasePageStatusAdapter;

/**
 * The hybrid pages' web view: reports load state to the page's status listener and records a
 * failed load in hasHttpLoadError.
 */
public class CacheHybridWebView extends HybridWebView {
    /**
     * Null until setPageStatusListener is called and again after release; each callback checks it,
     * so events with no listener are dropped.
     */
    private BasePageStatusAdapter pageStatusListener;
    /**
     * Used only to prefix the load-error log line; if it was never set, the line shows "null".
     */
    private String containerName;

    public CacheHybridWebView(Context context) {
        super(context);
        initWebView();
    }

    public CacheHybridWebView(Context context, boolean useWebViewCache) {
        super(context);
        initWebView();
    }

    public CacheHybridWebView(Context context, boolean useWebViewCache, int cacheModel, int screenOrientation) {
        super(context);
        initWebView();
    }

    public CacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public CacheHybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * Subclasses can override this or getHybridCallbackClient. It runs from the constructor, so a
     * subclass's own fields are not yet set while it runs.
     */
    protected void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        // getHybridCallbackClient is the override point; by default it returns a fresh
        // HybridCallbackClient.
        setWebViewCallbackClient(getHybridCallbackClient());
        setWebViewClient(new CacheHybridWebViewClient());
    }

    protected WebViewCallbackClient getHybridCallbackClient() {
        return new HybridCallbackClient();
    }

    public void setPageStatusListener(BasePageStatusAdapter listener) {
        pageStatusListener = listener;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    /** Frees the engine; the view can't load again afterwards. */
    public void release() {
        // Loading stops and the listener is dropped before destroy, so a callback arriving
        // afterwards reaches no listener.
        stopLoading();
        pageStatusListener = null;
        destroy();
    }

    public class CacheHybridWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load starts clear; the flag is true afterwards only if an error arrives
            // after this start.
            hasHttpLoadError = false;
            if (pageStatusListener != null) {
                pageStatusListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Set before the listener is told, so a listener that reads the flag sees the failure.
            hasHttpLoadError = true;
            HybridLogUtils.e(containerName + " load error " + errorCode + " " + failingUrl);
            if (pageStatusListener != null) {
                pageStatusListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageStatusListener != null) {
                pageStatusListener.onPageFinished(view, url);
            }
        }
    }
}

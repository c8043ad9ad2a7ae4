/*
 * CacheHybridWebView subclass that lets outside code receive scroll events.
 * getHybridCallbackClient supplies a HybridScrollClient bound to this view, which forwards
 * over-scroll and scroll changes to whatever callback setHybridWebviewCallback last stored.
 * initWebView installs a CacheHybridWebViewClient whose overrides only call the superclass, and
 * every constructor passes its arguments straight up.
 */
package com.brivolix.bangbangshizi.hybrid.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.syronix.common.web.WebResourceRequest;
import com.syronix.common.web.WebResourceResponse;
import com.syronix.common.web.WebView;
import com.syronix.common.web.WebViewCallbackClient;
import com.syronix.widget.CacheHybridWebView;

public class KidCacheHybridWebView extends CacheHybridWebView {
    private static final String TAG = KidCacheHybridWebView.class.getSimpleName();

    /**
     * Null until set. Being protected, it is readable from HybridScrollClient in the same package,
     * which checks it for null before each forward.
     */
    protected HybridWebviewCallback hybridWebviewCallback;

    @Override
    protected WebViewCallbackClient getHybridCallbackClient() {
        // A new client is made on each call, and each one reads this view's callback field live.
        return new HybridScrollClient(this);
    }

    public interface HybridWebviewCallback {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);

        void onScrollChanged(int l, int t, int oldl, int oldt, View webView);
    }

    public KidCacheHybridWebView(Context context) {
        super(context);
    }

    public KidCacheHybridWebView(Context context, boolean useWebViewCache) {
        super(context, useWebViewCache);
    }

    public KidCacheHybridWebView(Context context, boolean useWebViewCache, int cacheModel, int screenOrientation) {
        super(context, useWebViewCache, cacheModel, screenOrientation);
    }

    public KidCacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidCacheHybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: "a/fonts/Kai.ttf" gives "Kai.ttf". A URL that is empty, does not end in ".ttf" or
     * has no "/" gives "".
     */
    private String getFontName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.endsWith(".ttf")) {
            int index = url.lastIndexOf("/");
            if (index != -1) {
                String name = url.substring(index + 1);
                return name;
            }
        }
        return "";
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // This runs after super.initWebView(). Each override below only calls the superclass, so
        // requests and page loads are handled just as in CacheHybridWebViewClient.
        setWebViewClient(new CacheHybridWebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * Passing null stops forwarding, since HybridScrollClient skips the call when the field is
     * null.
     */
    public void setHybridWebviewCallback(HybridWebviewCallback callback) {
        this.hybridWebviewCallback = callback;
    }
}

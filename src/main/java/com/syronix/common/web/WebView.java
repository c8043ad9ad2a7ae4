/*
 * Builds a FrameLayout whose only child is a private EngineView, a platform WebView that fills it.
 * The constructor installs SystemClient and SystemChromeClient on the engine once. These adapters
 * forward engine callbacks to whichever WebViewClient or WebChromeClient is set at the moment of
 * the call, passing this wrapper in place of the platform view. EngineView forwards scroll and
 * over-scroll events to the callback client. Loading, navigation and script calls go straight to
 * the engine. destroy nulls all three client fields, so no callback the engine fires afterwards is
 * forwarded.
 */
package com.syronix.common.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Engine-independent web view: a container holding the system engine's view and translating its
 * callbacks to this package's client types.
 */
public class WebView extends FrameLayout {
    /**
     * Created in the constructor and never replaced, so every delegating method always reaches the
     * same engine instance.
     */
    private final EngineView engine;
    /**
     * Created lazily by getSettings and kept, so repeated calls return the same wrapper.
     */
    private WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private WebViewCallbackClient callbackClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The adapters read the client fields only at callback time, so the setters can be called
     * before or after loading starts.
     */
    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        engine = new EngineView(context);
        addView(engine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        engine.setWebViewClient(new SystemClient());
        engine.setWebChromeClient(new SystemChromeClient());
    }

    /** The engine's own view. */
    public android.webkit.WebView getView() {
        return engine;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(engine.getSettings());
        }
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        // Replaces any earlier client; only one is held. Passing null stops forwarding, because
        // the adapters check for null.
        webViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public void setWebViewCallbackClient(WebViewCallbackClient client) {
        callbackClient = client;
    }

    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        engine.loadUrl(url, extraHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        engine.postUrl(url, postData);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        engine.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script) {
        // No result callback is passed to the engine, so whatever value the script returns is
        // discarded.
        engine.evaluateJavascript(script, null);
    }

    public void addJavascriptInterface(Object object, String name) {
        engine.addJavascriptInterface(object, name);
    }

    public String getUrl() {
        return engine.getUrl();
    }

    public void reload() {
        engine.reload();
    }

    public boolean canGoBack() {
        return engine.canGoBack();
    }

    public void goBack() {
        engine.goBack();
    }

    public void stopLoading() {
        engine.stopLoading();
    }

    /**
     * The clients are dropped before the engine is torn down, so callbacks fired during teardown
     * reach no client. The wrapper must not be used after this call.
     */
    public void destroy() {
        webViewClient = null;
        webChromeClient = null;
        callbackClient = null;
        engine.destroy();
    }

    /**
     * Default callback client: does nothing beyond what the engine view already does.
     */
    public class HybridCallbackClient implements WebViewCallbackClient {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        }

        @Override
        public void computeScroll(View view) {
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent, View view) {
            // Returning false reports the event as not handled. The same holds for the other
            // boolean hooks of this class.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return false;
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev, View view) {
            return false;
        }

        @Override
        public void invalidate() {
        }
    }

    /**
     * Only scroll and over-scroll are forwarded. Each override calls super first, so the engine's
     * own handling finishes before the client sees the event.
     */
    private class EngineView extends android.webkit.WebView {
        EngineView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // The engine view itself is passed as view, not the wrapper.
            if (callbackClient != null) {
                callbackClient.onScrollChanged(l, t, oldl, oldt, this);
            }
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            if (callbackClient != null) {
                callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
            }
        }
    }

    private class SystemClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (webViewClient != null) {
                webViewClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                final android.webkit.WebResourceRequest request) {
            // Returning null without a client lets the engine load the resource from the network
            // as usual.
            if (webViewClient == null) {
                return null;
            }
            // The anonymous adapter reads from the platform request on each call instead of
            // copying its values.
            WebResourceResponse response = webViewClient.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return request.getUrl();
                }

                @Override
                public String getMethod() {
                    return request.getMethod();
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return request.getRequestHeaders();
                }
            });
            // A null response means "load normally"; a non-null one is converted to the platform
            // type.
            return response == null ? null : response.toSystem();
        }
    }

    private class SystemChromeClient extends android.webkit.WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // With no chrome client, or one that returns null, the engine keeps its default
            // poster.
            return webChromeClient != null ? webChromeClient.getDefaultVideoPoster() : null;
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (webChromeClient != null) {
                webChromeClient.onReceivedTitle(WebView.this, title);
            }
        }
    }
}

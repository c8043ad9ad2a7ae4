/*
 * Gathers a page's parts through a Builder and fills in defaults where parts are missing. Callers
 * then call setting(), which installs a listener that wraps the caller's own, and then load(). The
 * wrapping listener is the only writer of pageFinished, and it switches the loading provider
 * between views before forwarding each event. Every provider call is guarded, so a page can run
 * without a provider factory.
 */
package com.syronix.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.syronix.common.web.WebView;
import com.syronix.page.listener.BasePageStatusAdapter;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.page.provider.IProviderFactory;
import com.syronix.page.setting.DefaultHybridSetting;
import com.syronix.page.setting.IHybridSetting;
import com.syronix.widget.CacheHybridWebView;

/**
 * Joins one hybrid page's parts: parameters, web view, settings, url loader, providers and the
 * page status listener. setting() wires them, load() loads the page.
 */
public class HybridController {
    private final Activity activity;
    private final BaseHybridParamsInfo hybridParamsInfo;
    private final CacheHybridWebView webView;
    private final ViewGroup rootView;
    private final IUrlLoader urlLoader;
    private final IHybridSetting hybridSetting;
    private final BasePageStatusAdapter pageStatusListener;
    /**
     * May be null. The page then shows no loading views, and back finishes the activity directly.
     */
    private final IProviderFactory providerFactory;
    /**
     * Becomes false at each page start and true at that load's finish. Only the listener installed
     * in setting() writes it, so it stays false if setting() was never called.
     */
    private boolean pageFinished;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private HybridController(Builder builder) {
        activity = builder.activity;
        hybridParamsInfo = builder.hybridParamsInfo;
        webView = builder.webView;
        rootView = builder.rootView;
        urlLoader = builder.urlLoader;
        // A null setting falls back to DefaultHybridSetting, and a null listener falls back to a
        // plain BasePageStatusAdapter, so setting() needs no null checks for them. The url loader
        // and provider factory stay null when unset, and the methods below check them.
        hybridSetting = builder.hybridSetting != null ? builder.hybridSetting : new DefaultHybridSetting();
        pageStatusListener = builder.pageStatusListener != null ? builder.pageStatusListener : new BasePageStatusAdapter();
        providerFactory = builder.providerFactory;
    }

    /**
     * hybridSetting is held as the raw IHybridSetting type, so its apply call is unchecked.
     */
    @SuppressWarnings("unchecked")
    public HybridController setting() {
        hybridSetting.apply(webView.getSettings(), hybridParamsInfo);
        // The caller's listener is wrapped rather than installed directly. This lets the
        // controller track pageFinished and switch the loading view while still forwarding every
        // event.
        webView.setPageStatusListener(new BasePageStatusAdapter() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageFinished = false;
                pageStatusListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only forwarded. The choice of view is made later, in onPageFinished.
                pageStatusListener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished = true;
                if (providerFactory != null) {
                    // The choice between the no-network view and the main view comes from the web
                    // view's own hasHttpLoadError flag, not from the listener's isReceivedError.
                    if (webView.hasHttpLoadError) {
                        providerFactory.getLoadingProvider().showNoNetworkView();
                    } else {
                        providerFactory.getLoadingProvider().showMainView();
                    }
                }
                pageStatusListener.onPageFinished(view, url);
            }
        });
        if (providerFactory != null) {
            // Providers are bound last, after settings and listener are in place.
            // BaseProvider.bind reads the activity and web view from this controller.
            providerFactory.bind(this);
        }
        return this;
    }

    /**
     * Call this after setting(): the listener that later leaves the loading view is installed
     * there. With no url loader, only the loading view is shown.
     */
    public void load() {
        if (providerFactory != null) {
            providerFactory.getLoadingProvider().showLoadingView();
        }
        if (urlLoader != null) {
            urlLoader.load(hybridParamsInfo, webView);
        }
    }

    /**
     * With providers, back is handled by the back-pressed provider. Without them, the activity
     * finishes at once.
     */
    public void onBackPressed() {
        if (providerFactory != null) {
            providerFactory.getBackPressedProvider().onBackPressed();
        } else {
            activity.finish();
        }
    }

    /**
     * Only the providers are unbound; the web view and activity are left as they are. The activity
     * calls this before replacing the controller and in onDestroy.
     */
    public void release() {
        if (providerFactory != null) {
            providerFactory.unbind();
        }
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public Activity getActivity() {
        return activity;
    }

    public CacheHybridWebView getWebView() {
        return webView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public BasePageStatusAdapter getPageStatusListener() {
        return pageStatusListener;
    }

    public IProviderFactory getProviderFactory() {
        return providerFactory;
    }

    /**
     * Every setter may be skipped, and build() checks nothing. Missing parts are handled by the
     * constructor's defaults and by the null checks in the controller's methods.
     */
    public static class Builder {
        private final Activity activity;
        private BaseHybridParamsInfo hybridParamsInfo;
        private CacheHybridWebView webView;
        private ViewGroup rootView;
        private IUrlLoader urlLoader;
        private IHybridSetting hybridSetting;
        private BasePageStatusAdapter pageStatusListener;
        private IProviderFactory providerFactory;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setHybridParamsInfo(BaseHybridParamsInfo hybridParamsInfo) {
            this.hybridParamsInfo = hybridParamsInfo;
            return this;
        }

        public Builder setWebView(CacheHybridWebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setRootView(ViewGroup rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setUrlLoader(IUrlLoader urlLoader) {
            this.urlLoader = urlLoader;
            return this;
        }

        public Builder setHybridSetting(IHybridSetting hybridSetting) {
            this.hybridSetting = hybridSetting;
            return this;
        }

        public Builder setPageStatusListener(BasePageStatusAdapter pageStatusListener) {
            this.pageStatusListener = pageStatusListener;
            return this;
        }

        public Builder setProviderFactory(IProviderFactory providerFactory) {
            this.providerFactory = providerFactory;
            return this;
        }

        public HybridController build() {
            return new HybridController(this);
        }
    }
}

/*
 * Base page that turns its launch intent into parameters, adds a progress view to the title bar,
 * and builds a HybridController from the parts returned by the abstract create methods. onCreate
 * runs a fixed order: parameters, layout, title, web view and load, then the initTest hook. Back
 * presses, activity results and destruction are routed to the controller, the QQ share listener
 * and the app's pay implementation. The nested builder makes the launch intent that carries the
 * parameters.
 */
package com.syronix.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.ShareUtils;
import com.syronix.action.core.CoreWindowConfigAction;
import com.syronix.design.title.CommonTitleBar;
import com.syronix.export.HybridManager;
import com.syronix.page.HybridController;
import com.syronix.page.IUrlLoader;
import com.syronix.page.listener.BasePageStatusAdapter;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.page.provider.IProviderFactory;
import com.syronix.page.setting.IHybridSetting;
import com.syronix.page.view.TitleBarTemplateProgressView;
import com.syronix.plugin.R;
import com.syronix.widget.CacheHybridWebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.Serializable;

/**
 * A page showing one web page: builds its parameters from the intent, then its title bar, web view
 * and controller, and loads the page. Subclasses supply the parts through the create methods.
 * Activity results go to the page's pay and to the listener of its QQ share.
 */
public abstract class BaseCacheHybridActivity extends CompatTitleActivity implements ShareUtils.IListenerRegister {
    /**
     * Extra key under which BaseCacheHybridBuilder stores a serialized BaseHybridParamsInfo, and
     * under which onCreate reads it back.
     */
    public static final String KEY_PARAMS_INFO = "HybridParamsInfo";

    protected BaseHybridParamsInfo hybridParamsInfo;
    protected CacheHybridWebView webView;
    protected HybridController mHybridController;
    protected CommonTitleBar titleBar;
    protected TitleBarTemplateProgressView mTitleBarTemplateProgressView;
    protected View mRightButton;
    /**
     * The current QQ share's listener, set through the IListenerRegister callback and handed to
     * the Tencent SDK on each activity result. It is null until one is set.
     */
    private IUiListener mIUiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable params = intent.getSerializableExtra(KEY_PARAMS_INFO);
        // A missing extra, or one of another type, falls back to the subclass's parameters.
        // parseData then applies the intent's extras and the url's values on top, so a passed
        // object's url, inputHtml or postParam can still be overwritten.
        hybridParamsInfo = params instanceof BaseHybridParamsInfo ? (BaseHybridParamsInfo) params : createHybridParamsInfo();
        hybridParamsInfo.parseData(intent);
        // Parameters are parsed before the title and web view are built, because initTitle and
        // initWebView both read them.
        setContentView(getLayoutId());
        initTitle();
        initWebView();
        // Runs last, after the page has already started loading.
        initTest();
    }

    protected abstract int getLayoutId();

    protected abstract void initTest();

    /**
     * Called only when the intent carries no parameters object. It must not return null, since
     * parseData is called on the result at once.
     */
    protected abstract BaseHybridParamsInfo createHybridParamsInfo();

    protected abstract IHybridSetting createHybridSettings();

    protected abstract BasePageStatusAdapter createPageStatusListener();

    protected abstract IProviderFactory createProviderFactory();

    protected abstract IUrlLoader createUrlLoader();

    protected abstract CacheHybridWebView createWebView();

    protected void initTitle() {
        titleBar = getTitleBar();
        mTitleBarTemplateProgressView = new TitleBarTemplateProgressView(this);
        mRightButton = mTitleBarTemplateProgressView.getRightButton();
        // The progress view is added only when the title bar has a right_layout. mRightButton is
        // taken from the progress view either way, so it is set even then.
        ViewGroup right = titleBar.findViewById(R.id.right_layout);
        if (right != null) {
            right.addView(mTitleBarTemplateProgressView);
        }
        setTitleVisible(hybridParamsInfo.isShowTitleBar);
    }

    /** Builds the web view and the controller, and loads the page. */
    protected void initWebView() {
        // initWebView can run again to rebuild the page. The old controller's providers are
        // unbound before a new web view and controller replace them.
        if (mHybridController != null) {
            mHybridController.release();
        }
        webView = createWebView();
        // Runs once the new web view exists and before the controller is built, so subclasses
        // register actions on the view that is about to load.
        registerAction();
        // Every create method is called again here, so a rebuild gets new settings, a new
        // listener, loader and providers rather than the old controller's.
        mHybridController = HybridController.with(this)
                .setHybridParamsInfo(hybridParamsInfo)
                .setWebView(webView)
                .setRootView(mRootView)
                .setUrlLoader(createUrlLoader())
                .setHybridSetting(createHybridSettings())
                .setPageStatusListener(createPageStatusListener())
                .setProviderFactory(createProviderFactory())
                .build()
                .setting();
        mHybridController.load();
    }

    /** Actions answered by this page's web view alone. */
    protected void registerAction() {
    }

    public BaseHybridParamsInfo getHybridParamsInfo() {
        return hybridParamsInfo;
    }

    /** A launch extra of this page. */
    public Object get(String key) {
        // Reads the launch intent, not hybridParamsInfo. An absent key and an intent without
        // extras both give null.
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.get(key);
    }

    public BasePageStatusAdapter getPageStatusListener() {
        // Null before initWebView has built a controller. After that it returns the subclass's
        // listener, or the controller's default adapter if createPageStatusListener returned null.
        return mHybridController == null ? null : mHybridController.getPageStatusListener();
    }

    public FrameLayout getRootView() {
        return mRootView;
    }

    public String getCurrentUrl() {
        return webView == null ? "" : webView.getUrl();
    }

    public void hideLoadView() {
        if (mHybridController != null && mHybridController.getProviderFactory() != null) {
            mHybridController.getProviderFactory().getLoadingProvider().showMainView();
        }
    }

    /** 0 closes this page. */
    public void backWindow(int count) {
        if (count == 0) {
            closePage();
        }
    }

    public void closePage() {
        finish();
    }

    /** Title bar settings sent by the page; the subclass applies them. */
    public void setWindowConfig(CoreWindowConfigAction.WindowConfigBean windowConfig, HybridWebView.ReturnCallback returnCallback) {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title bar text changes only when both a title and a title bar exist; a null title
        // leaves the old text.
        if (getTitleBar() != null && title != null) {
            setTitleText(title.toString());
        }
    }

    @Override
    public void setIUiListener(IUiListener listener) {
        mIUiListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Tencent SDK, along with the current share listener, and
        // the app's pay implementation, whatever the request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        HybridManager.getInstance().getHybridProvider().getFePayImpl().onFePayActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The controller handles back. The system behaviour is used only before a controller
        // exists.
        if (mHybridController != null) {
            mHybridController.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHybridController != null) {
            mHybridController.release();
        }
        super.onDestroy();
    }

    /** Makes the intent that opens a hybrid page with the given parameters. */
    public static class BaseCacheHybridBuilder {
        private final Context context;
        private final Class<?> pageClass;
        private BaseHybridParamsInfo paramsInfo;

        public BaseCacheHybridBuilder(Context context, Class<?> pageClass) {
            this.context = context;
            this.pageClass = pageClass;
        }

        public BaseCacheHybridBuilder setBaseHybridParamsInfo(BaseHybridParamsInfo paramsInfo) {
            this.paramsInfo = paramsInfo;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, pageClass);
            // Without parameters, the intent has no KEY_PARAMS_INFO extra, and the opened page
            // falls back to createHybridParamsInfo.
            if (paramsInfo != null) {
                intent.putExtra(KEY_PARAMS_INFO, paramsInfo);
            }
            return intent;
        }
    }
}

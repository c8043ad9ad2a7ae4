/*
 * Full-screen Android activity that hosts a cached hybrid web page and passes native events to the
 * page script. Static createIntent overloads put the URL, title-bar flag and loading mode into a
 * BangbangHybridParams for the builder that targets this activity. The create* overrides supply
 * the web view, clients, settings, URL loader and other hybrid parts, most of them through one
 * WebViewCreator. onCreate sets immersive window flags, the loading spinner and the lifecycle
 * observers. Lifecycle, focus, headset-key and network changes reach the page through
 * sendWebViewEvents or callNativeCallback. Title-bar styling comes first from the launch params in
 * initTitle and can later be changed by the page through setWindowConfig.
 */
package com.syronix.xiaolushizi.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.StatusBarHelper;
import com.baidu.homework.common.utils.ViewUtils;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.syronix.action.core.CoreModifyPageTitleAction;
import com.syronix.action.core.CoreWindowConfigAction;
import com.syronix.bangbangshizi.R;
import com.syronix.common.web.WebView;
import com.syronix.design.spin.LoadingHolder;
import com.syronix.design.spin.LoadingSpinRecycleHolder;
import com.syronix.design.spin.LoadingSpinView;
import com.syronix.page.IUrlLoader;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.page.listener.BasePageStatusAdapter;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.page.provider.IProviderFactory;
import com.syronix.page.setting.IHybridSetting;
import com.syronix.utils.BitmapUtils;
import com.syronix.widget.CacheHybridWebView;
import com.syronix.xiaolushizi.hybrid.IWebViewInitializer;
import com.syronix.xiaolushizi.hybrid.NetWorkReceiverLifecycleObserver;
import com.syronix.xiaolushizi.hybrid.WebChromeClientCreator;
import com.syronix.xiaolushizi.hybrid.WebViewClientCreator;
import com.syronix.xiaolushizi.hybrid.WebViewCreator;
import com.syronix.xiaolushizi.hybrid.fmptrack.FMPTrackLifecycleObserver;
import com.syronix.xiaolushizi.hybrid.fmptrack.IFMPTracePageState;
import com.brivolix.bangbangshizi.hybrid.constraint.HybridContainerObserver;
import com.brivolix.bangbangshizi.hybrid.constraint.WebViewState;
import com.brivolix.bangbangshizi.hybrid.constraint.HybridPage;
import com.brivolix.bangbangshizi.hybrid.constraint.HybridWebViewCache;
import com.brivolix.bangbangshizi.hybrid.HybridCloseAnimationCallback;
import com.brivolix.bangbangshizi.hybrid.BangbangHybridParams;
import com.dradenor.fmp.sdk.ZLog;
import com.dradenor.nlog.statistics.Statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiziWebActivity extends BaseCacheHybridActivity implements HybridPage, IFMPTracePageState,
        IWebViewInitializer, HybridCloseAnimationCallback {
    /**
     * Most recently created instance. It is set in onCreate before super.onCreate and cleared in
     * onDestroy only while it still points at the instance being destroyed, so destroying an older
     * page leaves a newer page's reference in place.
     */
    public static ShiziWebActivity activity;
    public static final String TAG = "ShiziWebActivity";
    /**
     * Right-hand container of the title bar, looked up in initTitle. Custom text and custom image
     * buttons are appended to it.
     */
    protected LinearLayout rightTitleView;
    /**
     * Created by showCustomBtn, and replaced by a new view each time that method builds a button.
     */
    protected ImageView customView;
    /**
     * Created by showCustomBtn2, and replaced by a new view each time that method builds a button.
     */
    protected ImageView custom2View;
    /**
     * Built with this activity at construction time. Supplies the cached web view, hybrid params,
     * settings, page status listener, provider factory and URL loader.
     */
    private final WebViewCreator webViewCreator = new WebViewCreator(this);
    /**
     * Created once by initLoadingView in onCreate and set to null in onDestroy, after which
     * showLoading and dismissLoading do nothing.
     */
    private LoadingSpinView mLoadingSpinView;
    /**
     * Added to the lifecycle in onCreate and removed again in onDestroy.
     */
    private HybridContainerObserver mHybridLifecycleObserver;
    /**
     * Receives the page-load trace calls (start, load finish, error) from the track* methods, and
     * is also added as a lifecycle observer in onCreate.
     */
    private final FMPTrackLifecycleObserver fmpTrackLifecycleObserver = new FMPTrackLifecycleObserver(this);
    /**
     * Cleared in onResume and set in onPause.
     */
    private boolean isPaused = false;

    private static final int MASSAGE_WHAT_REFRESH_COMPLETED = 0;
    private static final int MASSAGE_WHAT_REFRESH_TIMEOUT = 1;
    /**
     * Defaults to no title bar and the "show" loading mode.
     */
    public static Intent createIntent(Context context, String inputUrl) {
        return createIntent(context, inputUrl, false);
    }

    /**
     * Defaults the loading mode to "show".
     */
    public static Intent createIntent(Context context, String inputUrl, boolean isShowTitleBar) {
        return createIntent(context, inputUrl, isShowTitleBar, "show");
    }

    /**
     * Puts the loading mode, input URL and title-bar flag into one BangbangHybridParams and
     * attaches it to a builder whose target is this activity.
     */
    public static Intent createIntent(Context context, String inputUrl, boolean isShowTitleBar, String loadingMode) {
        ZLog.d(TAG, "createIntent() called with: context = [" + context + "], url = [" + inputUrl
                + "], noTitle = [" + isShowTitleBar + "]");
        BaseCacheHybridBuilder builder = new BaseCacheHybridBuilder(context, ShiziWebActivity.class);
        BangbangHybridParams baseHybridParamsInfo = new BangbangHybridParams();
        baseHybridParamsInfo.loadingMode = loadingMode;
        builder.setBaseHybridParamsInfo(baseHybridParamsInfo);

        baseHybridParamsInfo.inputUrl = inputUrl;
        baseHybridParamsInfo.isShowTitleBar = isShowTitleBar;
        return builder.build();
    }

    /**
     * The chrome client and the view client come from fresh creator instances with their default
     * setup, not from webViewCreator.
     */
    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClientCreator().createDefault();
    }
    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClientCreator().createDefault();
    }
    /**
     * The cached web view itself comes from webViewCreator. createWebView below calls this and
     * then adds the view to the layout.
     */
    @Override
    public CacheHybridWebView createCacheHybridWebView() {
        return webViewCreator.createDefault();
    }

    /**
     * Sets the static instance before super.onCreate. It then makes the window translucent and
     * fullscreen, with a sticky immersive hidden navigation bar. Each window change sits in its
     * own try block, so a failure is only printed and setup continues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every early return below closes the trace with false, matching this opening call.
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onCreate", true);
        activity = this;
        super.onCreate(savedInstanceState);
        StatusBarHelper.translucent(getWindow());
        try {
            // layoutInDisplayCutoutMode exists from API 28, so only devices on 28 or later draw
            // into short-edge display cutouts.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            // ORs hide-navigation and sticky-immersive into the flags the decor view already has,
            // instead of replacing them.
            option |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // 设置当前页面不支持左滑关闭页面功能
        setSwapBackEnabled(false);
        // A non-null saved state means the system is recreating this page, for example after its
        // process was killed. The page finishes instead of restoring.
        if (savedInstanceState != null) {
            finish();
            ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onCreate", false);
            return;
        }
        Intent intent = getIntent();
        // Closes with an empty-page toast when the intent has none of these four sources: a url
        // extra, an inputHtml extra, a data URI or a serialized HybridParamsInfo.
        if(!intent.hasExtra("url") && !intent.hasExtra("inputHtml") && intent.getData() == null
                && intent.getSerializableExtra("HybridParamsInfo") == null) {
            DialogUtil.showToast(getString(R.string.empty_page));
            finish();
            ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onCreate", false);
            return;
        }
        if (getHybridParamsInfo() != null) {
            // An mStabarFull of 0 gives a white status bar. Any other value keeps the translucent
            // bar set above.
            if (getHybridParamsInfo().mStabarFull == 0) {
                StatusBarHelper.setStatusBarColor(this, Color.WHITE);
            }
        }

        ZLog.d(TAG, "onCreate() called with: getHybridParamsInfo() = [" + getHybridParamsInfo() + "]");
        getSwapBackLayout().setEffectDownRatio(0.5f);
        mHybridLifecycleObserver = new HybridContainerObserver();
        getLifecycle().addObserver(mHybridLifecycleObserver);

        initLoadingView();

        getLifecycle().addObserver(fmpTrackLifecycleObserver);
        // Network changes are routed to change, which forwards the network type string to the
        // page.
        getLifecycle().addObserver(new NetWorkReceiverLifecycleObserver(this::change));

        // Only when the launch params ask to hide the virtual navigation bar. This replaces the
        // decor flags rather than ORing them, and uses the full immersive set, so the layout also
        // extends behind the hidden status and navigation bars.
        if (hybridParamsInfo instanceof BangbangHybridParams && ((BangbangHybridParams) hybridParamsInfo).bangbangIsHideVirtualNav) {
            final View decorView = getWindow().getDecorView();
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        }
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onCreate", false);
    }

    /**
     * Delegates to the title-bar template view. setRightButtonVisible relies on this for each page
     * start.
     */
    public View getRightButton() {
        return mTitleBarTemplateProgressView.getRightButton();
    }

    /**
     * Reads source_router through the inherited get and casts the result to String. Null or empty
     * gives "", so callers never receive null.
     */
    public String getScheme() {
        String scheme = (String) get("source_router");
        return TextUtils.isEmpty(scheme) ? "" : scheme;
    }

    /**
     * Does nothing if the spinner was never created or has already been released in onDestroy.
     */
    public void showLoading() {
        if (mLoadingSpinView != null) {
            mLoadingSpinView.showLoading();
        }
    }

    /**
     * Same null guard as showLoading. This also makes the delayed dismissal posted in
     * doPageFinished do nothing once onDestroy has run.
     */
    public void dismissLoading() {
        if (mLoadingSpinView != null) {
            mLoadingSpinView.dismissLoading();
        }
    }

    /**
     * The null guard means a second call keeps the existing spinner. The spinner is sized to match
     * mRootView, and the holder's root view gets a white background.
     */
    private void initLoadingView() {
        if (mLoadingSpinView == null) {
            LoadingHolder loadingHolder = new LoadingSpinRecycleHolder(this);
            mLoadingSpinView = LoadingSpinView.showLoadingMatchParent(mRootView, loadingHolder);
            loadingHolder.mRootView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        }
    }

    private void refreshTimeOut() {
        ZLog.d(TAG, "refreshTimeOut() called");
        refreshComplete();
    }

    public void refreshComplete() {
        ZLog.d(TAG, "refreshComplete() called");
    }

    /**
     * Tears down in two stages. First it drops the view references and empties the root view.
     * Then, in finally, it runs super.onDestroy and afterwards detaches and destroys the web view.
     * Because of the finally block, the base teardown still runs if the first stage throws, and
     * each stage only prints what it catches.
     */
    @Override
    protected void onDestroy() {
        ZLog.d(TAG, "onDestroy() called");
        mLoadingSpinView = null;
        if (activity == this) {
            activity = null;
        }
        getLifecycle().removeObserver(mHybridLifecycleObserver);
        try {
            if (mRootView != null) {
                mRootView.removeAllViews();
                mRootView = null;
            }
            if(mRightButton != null) {
                mRightButton = null;
            }
            if(titleBar != null) {
                titleBar = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                super.onDestroy();
                if (webView != null) {
                    webView.removeAllViewsInLayout();
                    webView.removeAllViews();
                    webView.setWebViewClient(null);
                    webView.destroy();
                    webView = null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * A headset hook button release is consumed and sent to the page as onButtonPlay. All other
     * keys fall through to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            sendWebViewEvents("onButtonPlay");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The title-bar back button behaves exactly like the system back key.
     */
    @Override
    public void onLeftButtonClicked(View v) {
        ZLog.d(TAG, "onLeftButtonClicked() called with: v = [" + v + "]");
        onBackPressed();
    }

    /**
     * Returns this activity, so callers get the create* methods defined here.
     */
    @Override
    public IWebViewInitializer getInitializer() {
        return this;
    }

    /**
     * Ignores the given state and builds the web view again through initWebView.
     */
    @Override
    public void onRestoreWebViewState(WebViewState webViewState) {
        initWebView();
    }

    @Override
    protected void initTest() {

    }

    @Override
    public Context getContainerContext() {
        return this;
    }

    /**
     * The layout must contain webview_root_layout, which createWebView and onSaveWebViewState both
     * look up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shizi_web;
    }

    /**
     * Stores this page's router scheme in the shared web view cache before finishing, so the next
     * ShiziWebActivity to resume can report it as shiziPageFrom. Only on API 27, when
     * ActivityLifecycleListener reports the page below as portrait, portrait orientation is
     * requested while closing. The exit transition is chosen right after finish.
     */
    @Override
    public void closePage() {
        ZLog.d(TAG, "closePage() called");
        HybridWebViewCache.getInstance().setRouterScheme(hybridParamsInfo.mRouterScheme);
        finish();
        if (Build.VERSION.SDK_INT == 27 && ActivityLifecycleListener.isSecondToLastPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        doAnimation();
    }

    /**
     * Prefers mRouterScheme and falls back to inputUrl when the scheme is empty. With no params,
     * or with both values empty, it returns "" rather than null. Example: scheme "" and inputUrl
     * "page/a" gives "page/a".
     */
    @Override
    public String getCurrentUrl() {
        if (getHybridParamsInfo() == null) {
            return "";
        }
        String url = getHybridParamsInfo().mRouterScheme;
        if (TextUtils.isEmpty(url)) {
            url = getHybridParamsInfo().inputUrl;
        }

        if (url == null || TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }

    /**
     * On every resume the page first gets onPageActive, then shiziPageFrom with the scheme last
     * stored by closePage. A PageShow statistic is logged and isPaused is cleared.
     */
    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onResume", true);
        super.onResume();
        ZLog.d(TAG, "onResume() called");
        sendWebViewEvents("onPageActive");
        try {
            JSONObject jsonObject = new JSONObject();
            // If the stored scheme is null, JSONObject.put removes the key, so the data object is
            // sent empty.
            jsonObject.put("router", HybridWebViewCache.getInstance().getRouterScheme());
            sendWebViewEvents("shiziPageFrom", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Statistics.INSTANCE.onNlogStatEvent("PageShow");
        isPaused = false;
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onResume", false);
    }


    /**
     * Runs the base pause handling first, then notifies the page with onPagePause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ZLog.d(TAG, "onPause() called");
        sendWebViewEvents("onPagePause");
        isPaused = true;
    }

    /**
     * A value of 0 keeps the base behaviour. Any other value goes to the shared cache's trimCache
     * and skips the base implementation.
     */
    @Override
    public void backWindow(int backWindow) {
        ZLog.d(TAG, "backWindow() called with: backWindow = ["
                + backWindow + "]");
        if (backWindow == 0) {
            super.backWindow(backWindow);
        } else {
            HybridWebViewCache.getInstance().trimCache(backWindow);
        }
    }

    @Override
    protected BaseHybridParamsInfo createHybridParamsInfo() {
        return webViewCreator.createHybridParamsInfo();
    }

    /**
     * After the base setup, forces a white title bar and divider, sets the back icon and hides the
     * progress bar, then applies the custom styling from the launch params. Order matters here.
     * With sharing off, showCustomText clears the right container, so it runs before the buttons
     * are appended. The second custom button is added before the first, so it comes earlier in the
     * container.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(getResources().getColor(android.R.color.white));
            getTitleBar().getLineView().setBackgroundColor(getResources().getColor(android.R.color.white));
            getTitleBar().getLeftButton().setImageResource(R.drawable.titlebar_back_new);
        }
        titleBar.setTitleBarHeight(48);
        mTitleBarTemplateProgressView.getProgressBar().setVisibility(View.GONE);
        rightTitleView = titleBar.findViewById(com.syronix.plugin.R.id.right_layout);
        if (hybridParamsInfo != null) {
            showCustomText(((BaseHybridParamsInfo) hybridParamsInfo).isShowNewShare, ((BangbangHybridParams) hybridParamsInfo).customText, ((BangbangHybridParams) hybridParamsInfo).customTextColor, ((BangbangHybridParams) hybridParamsInfo).customTextWeight);
            showCustomBtn2(((BaseHybridParamsInfo) hybridParamsInfo).isShowNewShare, ((BaseHybridParamsInfo) hybridParamsInfo).showCustomBtn, ((BangbangHybridParams) hybridParamsInfo).showCustomBtn2, ((BangbangHybridParams) hybridParamsInfo).customBtnBgImg2);
            showCustomBtn(((BaseHybridParamsInfo) hybridParamsInfo).isShowNewShare, ((BaseHybridParamsInfo) hybridParamsInfo).showCustomBtn, ((BaseHybridParamsInfo) hybridParamsInfo).customBtnBgImg);
            showLeftBtn(((BangbangHybridParams) hybridParamsInfo).leftBtnImg);
            setTitleBarBgColor(((BangbangHybridParams) hybridParamsInfo).navBarBgColor);
            showNaBarLayout(((BangbangHybridParams) hybridParamsInfo).navBarLayout);
            setTitleBarText(((BangbangHybridParams) hybridParamsInfo).titleWeight);
            setTitleColor(((BangbangHybridParams) hybridParamsInfo).titleColor);
        }
    }

    /**
     * Settings, page status listener, provider factory and URL loader all come from
     * webViewCreator, like the params in createHybridParamsInfo.
     */
    @Override
    protected IHybridSetting createHybridSettings() {
        return webViewCreator.createHybridSettings();
    }

    @Override
    protected BasePageStatusAdapter createPageStatusListener() {
        return webViewCreator.createPageStatusListener();
    }

    @Override
    protected IProviderFactory createProviderFactory() {
        return webViewCreator.createProviderFactory();
    }

    @Override
    protected IUrlLoader createUrlLoader() {
        return webViewCreator.createUrlLoader();
    }

    /**
     * Creates the cached web view, fixes its text zoom at 100 percent, and adds it to
     * webview_root_layout so that it fills the layout.
     */
    @Override
    protected CacheHybridWebView createWebView() {
        CacheHybridWebView webView = createCacheHybridWebView();
        webView.getSettings().setTextZoom(100);
        RelativeLayout relativeLayout = findViewById(com.baidu.homework.share.R.id.webview_root_layout);
        relativeLayout.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    /**
     * Saves the current URL into the given state, releases the web view, empties
     * webview_root_layout and drops the reference. onRestoreWebViewState later builds a new web
     * view. Nothing happens if either the web view or the state is null.
     */
    @Override
    public void onSaveWebViewState(WebViewState bundle) {
        ZLog.d(TAG, "onSaveWebViewState() called with: bundle = ["
                + bundle + "]");
        if(webView != null && bundle != null) {
            bundle.mUrl = webView.getUrl();
            webView.release();
            ViewGroup webViewRoot = findViewById(com.baidu.homework.share.R.id.webview_root_layout);
            webViewRoot.removeAllViews();
            webView = null;
        }

    }

    @Override
    public BasePageStatusAdapter getPageStatusListener() {
        return mHybridController.getPageStatusListener();
    }

    @Override
    public FrameLayout getRootView() {
        return mRootView;
    }

    /**
     * Null after onSaveWebViewState or onDestroy has released the web view.
     */
    @Override
    public CacheHybridWebView getLifecycleWebView() {
        return webView;
    }

    /**
     * Also dismisses the spinner, so the base load view and the loading spinner are hidden
     * together.
     */
    @Override
    public void hideLoadView() {
        super.hideLoadView();
        dismissLoading();
    }

    private void onWebFinish(boolean success) {
    }

    /**
     * Closes any waiting dialog, schedules the delayed spinner dismissal, then reports success
     * only if neither this callback nor the web view saw an HTTP error. The logged time is the
     * current time minus the given timestamp, in milliseconds.
     */
    @Override
    public void onPageFinished(WebView view, String url, boolean hasErrorCode, long timeStamp) {
        ZLog.d(TAG, "onPageFinished() called with: useTime = ["
                + (System.currentTimeMillis() - timeStamp) + "], url = [" + url + "]");

        if (getDialogUtil().isShowWaitingDialog()) {
            getDialogUtil().dismissWaitingDialog();
        }
        doPageFinished(view, url);
        if ((!hasErrorCode) && (!webView.hasHttpLoadError)) {
            onWebFinish(true);
        } else {
            onWebFinish(false);
        }
    }

    /**
     * The spinner stays up for 5 * 1000 = 5000 ms after the page finishes. The runnable is posted
     * on the spinner view, and dismissLoading checks the field again when it runs.
     */
    protected void doPageFinished(WebView webView, String url) {
        if(mLoadingSpinView != null) {
            mLoadingSpinView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 5 * 1000);
        }
    }

    /**
     * On each page start the right title button is hidden and the spinner is shown again.
     * setProgressBarVisible has an empty body in this class and can be overridden.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        setRightButtonVisible(false);
        setProgressBarVisible(true);
        showLoading();
    }

    @Override
    public void onWebViewReceivedTitle(WebView view, String title) {

    }

    protected void setRightButtonVisible(boolean isShow) {
        getRightButton().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void setProgressBarVisible(boolean isShow) {
    }

    /**
     * Title-bar update from the page, applied after the base handling. Custom text, the buttons,
     * the left icon and the background are changed only when the config sets them (non-empty, or
     * flag equal to 1). Layout, title weight and title colour are applied on every call.
     * showShareBtn equal to 1 decides whether showCustomText keeps the existing right-hand views.
     */
    @Override
    public void setWindowConfig(CoreWindowConfigAction.WindowConfigBean windowConfig, HybridWebView.ReturnCallback returnCallback) {
        super.setWindowConfig(windowConfig, returnCallback);
        ZLog.d(TAG, "setWindowConfig() called with: windowConfig = [" + windowConfig
                + "], returnCallback = [" + returnCallback + "]");
        boolean showShare = windowConfig.showShareBtn == 1;
        if (!TextUtils.isEmpty(windowConfig.customText)) {
            showCustomText(showShare, windowConfig.customText, windowConfig.customTextColor, windowConfig.customTextWeight);
        }
        if (windowConfig.showCustomBtn == 1) {
            showCustomBtn(showShare, windowConfig.showCustomBtn, windowConfig.customBtnBgImg);
        }
        if (windowConfig.showCustomBtn2 == 1) {
            // showCustomBtn2 also checks that showCustomBtn is 1, so the second button needs both
            // flags.
            showCustomBtn2(showShare, windowConfig.showCustomBtn, windowConfig.showCustomBtn2, windowConfig.customBtnBgImg2);
        }
        if (!TextUtils.isEmpty(windowConfig.leftBtnImg)) {
            showLeftBtn(windowConfig.leftBtnImg);
        }
        if (!TextUtils.isEmpty(windowConfig.navBarBgColor)) {
            setTitleBarBgColor(windowConfig.navBarBgColor);
        }
        showNaBarLayout(windowConfig.navBarLayout);
        setTitleBarText(windowConfig.titleWeight);
        setTitleColor(windowConfig.titleColor);
    }

    /**
     * Accepts colours with or without a leading '#'; for example "ff0000" becomes "#ff0000". A
     * value that cannot be parsed is printed and leaves the colour unchanged, and null or empty
     * does nothing.
     */
    private void setTitleBarBgColor(String color){
        if (!TextUtils.isEmpty(color)) {
            if (color.charAt(0) != '#') {
                color = "#" + color;
            }
            try {
                titleBar.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same '#' prefixing as setTitleBarBgColor, applied to the title text. Null or empty
     * keeps the current colour.
     */
    private void setTitleColor(String color){
        if (!TextUtils.isEmpty(color)) {
            try {
                if (color.charAt(0) != '#') {
                    color = "#" + color;
                }
                TextView title = titleBar.getTitleTextView();
                title.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 and 2 give normal weight and 1 gives bold. Any other value leaves the typeface unchanged.
     */
    private void setTitleBarText(int weight){
        TextView title = titleBar.getTitleTextView();
        switch (weight){
            case 0:
            case 2:
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * Type 1 adds the title bar last to the content_view FrameLayout, so it is drawn above that
     * frame's earlier children. Any other value puts it back as the first child of mDecorView. In
     * both cases it is first detached from its current parent, because a view can have only one
     * parent.
     */
    private void showNaBarLayout(int type){

        if (type == 1) {
            if (titleBar.getParent() != null) {
                ViewUtils.removeView(titleBar);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleBar.setLayoutParams(layoutParams);
            FrameLayout container = (FrameLayout) mRootView.findViewById(com.dradenor.api.R.id.content_view);
            container.addView(titleBar);
        } else {
            if (titleBar.getParent() != null) {
                ViewUtils.removeView(titleBar);
            }
            mDecorView.addView(titleBar, 0);
        }
    }

    /**
     * Decodes the base64 string (after split64Str) into a new back icon. Nothing changes if the
     * string is empty or decoding returns null. The touch listener takes over from click handling:
     * press dims the icon to alpha 0xb2 (178 of 255, about 70 percent), release restores 0xff and
     * goes back, and cancel only restores the alpha.
     */
    private void showLeftBtn(String base64Img){
        if (!TextUtils.isEmpty(base64Img)) {
            Bitmap backBitmap = BitmapUtils.decode64ToBitmap(BitmapUtils.split64Str(base64Img));
            if (backBitmap != null) {
                final ImageButton imageButton = titleBar.getLeftButton();
                imageButton.setImageBitmap(backBitmap);
                imageButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_UP:
                                imageButton.setImageAlpha(0xff);
                                ShiziWebActivity.this.onBackPressed();
                                break;
                            case MotionEvent.ACTION_DOWN:
                                imageButton.setImageAlpha(0xb2);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                imageButton.setImageAlpha(0xff);
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Adds the second custom image button only when both flags are 1 and the image decodes to a
     * bitmap. It uses the title-bar icon size with a 16dp end margin. Press and release dim and
     * restore it as the back icon does, and release sends onNavCustomBtn2 to the page.
     */
    private void showCustomBtn2(boolean showShare, int showCustomBtn, int showCustomBtn2, String base64Img) {
        if (showCustomBtn == 1 && showCustomBtn2 == 1 && !TextUtils.isEmpty(base64Img)) {
            Bitmap customBitmap = BitmapUtils.decode64ToBitmap(BitmapUtils.split64Str(base64Img));
            if (customBitmap != null) {
                custom2View = new ImageView(this);
                custom2View.setImageBitmap(customBitmap);
                custom2View.setScaleType(ImageView.ScaleType.FIT_XY);
                custom2View.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_UP:
                                custom2View.setImageAlpha(0xff);
                                onNavCustomBtn2();
                                break;
                            case MotionEvent.ACTION_DOWN:
                                custom2View.setImageAlpha(0xb2);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                custom2View.setImageAlpha(0xff);
                                break;
                        }
                        return true;
                    }
                });

                int width = (int) getResources().getDimension(com.syronix.design.R.dimen.common_ui_titlebar_icon_width);
                int height = (int) getResources().getDimension(com.syronix.design.R.dimen.common_ui_titlebar_icon_heigh);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(0,0, ScreenUtil.dp2px(16),0);
                custom2View.setLayoutParams(layoutParams);

                rightTitleView.addView(custom2View);
            }
        }
    }

    /**
     * Adds the first custom image button when its flag is 1 and the image decodes to a bitmap. It
     * uses the title-bar icon size with an 8dp end margin, and release sends onNavCustomBtn to the
     * page.
     */
    private void showCustomBtn(boolean showShare, int showCustomBtn, String base64Img){
        if (showCustomBtn == 1 && !TextUtils.isEmpty(base64Img)) {
            Bitmap customBitmap = BitmapUtils.decode64ToBitmap(BitmapUtils.split64Str(base64Img));
            if (customBitmap != null) {
                customView = new ImageView(this);
                customView.setImageBitmap(customBitmap);
                customView.setScaleType(ImageView.ScaleType.FIT_XY);
                customView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_UP:
                                customView.setImageAlpha(0xff);
                                onNavCustomBtn();
                                break;
                            case MotionEvent.ACTION_DOWN:
                                customView.setImageAlpha(0xb2);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                customView.setImageAlpha(0xff);
                                break;
                        }
                        return true;
                    }
                });

                int width = (int) getResources().getDimension(com.syronix.design.R.dimen.common_ui_titlebar_icon_width);
                int height = (int) getResources().getDimension(com.syronix.design.R.dimen.common_ui_titlebar_icon_heigh);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(0,0, ScreenUtil.dp2px(8),0);
                customView.setLayoutParams(layoutParams);

                rightTitleView.addView(customView);
            }
        }
    }

    /**
     * Callback for the network observer. It forwards a non-empty network type string to the page
     * as onNetworkStatusChange, and does nothing if the web view is gone.
     */
    public kotlin.Unit change(Context context, String stringType) {
        if (webView != null && !TextUtils.isEmpty(stringType)) {
            webView.callNativeCallback("onNetworkStatusChange", stringType);
        }
        return null;
    }

    /**
     * After the base handling, focus gain and loss reach the page as onWindowFocus and
     * onWindowLoseFocus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            sendWebViewEvents("onWindowFocus");
        } else {
            sendWebViewEvents("onWindowLoseFocus");
        }
        ZLog.i(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
    }

    /**
     * Adds a modifyTitleText action after the base actions are registered. The web view must
     * already exist when this runs.
     */
    @Override
    protected void registerAction() {
        super.registerAction();
        webView.registerHereditrayAction("modifyTitleText",new CoreModifyPageTitleAction());
    }
    /**
     * Adds a tappable text label of size 16 to the right container. With showShare off, the
     * container is cleared first and the label wraps its content. With showShare on, existing
     * views stay and the label is given icon size. The colour gets the same '#' prefixing as the
     * title. Every touch event is consumed, and only release sends onNavCustomText.
     */
    private void showCustomText(boolean showShare, String customText, String customTextColor, int customTextWeight){

        if (!TextUtils.isEmpty(customText)) {
            TextView navCustomTitle = new TextView(this);
            navCustomTitle.setTextSize(16);
            navCustomTitle.setText(customText);
            if (!TextUtils.isEmpty(customTextColor)) {
                if (customTextColor.charAt(0) != '#') {
                    customTextColor = "#" + customTextColor;
                }
                try {
                    navCustomTitle.setTextColor(Color.parseColor(customTextColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            navCustomTitle.setGravity(Gravity.CENTER);

            navCustomTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            onNavCustomText();
                            break;
                    }
                    return true;
                }
            });

            // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
            int width = -2;
            int height = -2;
            if (showShare) {
                width = (int) getResources().getDimension(com.syronix.design.R.dimen.common_ui_titlebar_icon_width);
                height = (int) getResources().getDimension(com.syronix.design.R.dimen.common_ui_titlebar_icon_heigh);
            } else {
                rightTitleView.removeAllViews();
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, 0, ScreenUtil.dp2px(13), 0);
            navCustomTitle.setLayoutParams(layoutParams);

            rightTitleView.addView(navCustomTitle);
        }
    }

    /**
     * Custom title-bar taps reach the page as named native callbacks with an empty payload. Each
     * of the three does nothing once the web view has been released.
     */
    protected void onNavCustomBtn() {
        if (webView != null) {
            webView.callNativeCallback("onNavCustomBtn", "");
        }
    }

    protected void onNavCustomText() {
        if (webView != null) {
            webView.callNativeCallback("onNavCustomText", "");
        }
    }

    protected void onNavCustomBtn2() {
        if (webView != null) {
            webView.callNativeCallback("onNavCustomBtn2", "");
        }
    }

    /**
     * Plain event: the event name is the callback name and the payload is empty.
     */
    protected void sendWebViewEvents(String event) {
        if (webView != null) {
            ZLog.i(TAG, "sendWebViewEvents, event:" + event);
            webView.callNativeCallback(event, "");
        }
    }

    /**
     * Event with data: sent as one JSON string of the form {"action_type": event, "data":
     * jsonObject} through the single-argument callNativeCallback. A JSON error is logged and the
     * event is dropped.
     */
    private void sendWebViewEvents(String event, JSONObject jsonObject) {
        if (webView != null) {
            ZLog.i(TAG, "sendWebViewEvents, event:" + event);
            try {
                JSONObject params = new JSONObject();
                params.put("action_type", event);
                params.put("data", jsonObject);
                webView.callNativeCallback(params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                ZLog.e(TAG, "send event fail ", e);
            }
        }
    }

    /**
     * Only wraps the base call in start and end trace markers, as onRestart does.
     */
    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onStart", false);
    }

    /**
     * annimationStyle 1 slides the closing page out through the top, with no enter animation. Any
     * other value, or params of another type, use the left-in and right-out slide. closePage calls
     * this right after finish.
     */
    private void doAnimation() {
        if (hybridParamsInfo instanceof BangbangHybridParams) {
            if(((BangbangHybridParams) hybridParamsInfo).annimationStyle == 1) {
                overridePendingTransition(0, R.anim.live_slide_out_top);
            }else {
                overridePendingTransition(R.anim.common_activity_slide_in_left, R.anim.common_activity_slide_out_right);
            }
        }else {
            overridePendingTransition(R.anim.common_activity_slide_in_left, R.anim.common_activity_slide_out_right);
        }
    }

    /**
     * Lets the hybrid close path use the same transition choice as closePage.
     */
    @Override
    public void doCloseAnimation() {
        doAnimation();
    }

    /**
     * Pairs with the PageShow statistic sent in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        Statistics.INSTANCE.onNlogStatEvent("PageHide");
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.ShiziWebActivity", "onRestart", false);
    }

    /**
     * The three page-load tracking hooks forward to the observer. The error and load-finish
     * variants do not pass the URL on.
     */
    @Override
    public void trackWebViewError(String url) {
        fmpTrackLifecycleObserver.trackWebViewError();
    }

    @Override
    public void trackWebViewStart(String url) {
        fmpTrackLifecycleObserver.trackWebViewStart(url);
    }

    @Override
    public void trackWebViewLoadFinish(String url) {
        fmpTrackLifecycleObserver.trackWebViewLoadFinish();
    }
}

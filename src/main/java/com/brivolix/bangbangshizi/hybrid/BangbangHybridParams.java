/*
 * Holds the settings for one hybrid web page and fills them from the launching Intent and from the
 * page URL's query string, on top of the base parameter class. parseIntentData first takes url,
 * land, isshare and stayApp from an ACTION_VIEW data URI. It then reads a few extras, hands the
 * Intent to the base class, and last reads the navigation-bar, custom-button and kid video extras
 * declared here. parseInputUrlParams runs the base parsing and then applies query flags found in
 * inputUrl, so its result depends on inputUrl already being set.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syronix.page.model.DefaultHybridParamsInfo;
import com.syronix.page.utils.HybridQueryParseUtils;

/***
 *
 * 自定义的hybrid页面参数实体
 *
 */
public class BangbangHybridParams extends DefaultHybridParamsInfo {

    /**
     * Keys looked up in the page URL; the screen-full key is only matched as the literal text
     * ZybScreenFull=1.
     */
    public static final String P_SCREEN_FULL = "ZybScreenFull";
    public static final String P_METHOD_POST = "ZybMethodPost";
    public static final String P_DISABLE_LOADING = "ZybDisableLoading";

    public static final String INPUT_HTML_CONTENT_URL = "inputHtmlContentUrl";
    public static final String INPUT_ENABLE_REFRESH = "hybridRefresh";

    public static final String URI_PARAM_HIDE_NAV = "hideNativeTitleBar";


    public static final String KEY_SUBSCRIBER_CALL_STATE = "KEY_SUBSCRIBER_CALL_STATE";

    public boolean disableFullLoading;

    /**
     * Can be set both by the hybridRefresh query key and by the Intent extra of the same name;
     * whichever parse runs last decides the value.
     */
    public boolean mEnableRefresh = false;

    /**
     * 标题文字字体权重
     */
    public int titleWeight = 0;
    /**
     * 导航栏背景色
     */
    public String navBarBgColor = "";
    /**
     * 自定义按钮2类型
     */
    public int showCustomBtn2 = 0;
    /**
     * 自定义按钮图片2名字
     */
    public String customBtnBgImg2 = "";
    /**
     * 自定义按钮文字
     */
    public String customText = "";
    /**
     * 字体权重
     */
    public int customTextWeight = 0;
    /**
     * 自定义按钮文字颜色
     */
    public String customTextColor = "ff";
    /**
     * 左按钮(关闭)图片
     */
    public String leftBtnImg = "";
    /**
     * 导航栏布局
     */
    public int navBarLayout = 0;
    /**
     * 标题字体颜色
     */
    public String titleColor = "";
    /**
     * 进入页面的动画样式
     */
    public int annimationStyle = 0;

    /**
     * 启动视频地址
     */
    public String kidOpeningVideo = "";

    /**
     * 是否隐藏返回按钮
     */
    public boolean kidIsHideBack = true;

    /**
     * 视频加载是否显示loading
     */
    public boolean kidShowLoading = true;

    /**
     * 自定义loading提示文字
     */
    public String kidLoadingText = "";

    /**
     * 视频空白区颜色
     */
    public String kidVideoBgColor = "";

    /**
     * 隐藏虚拟按键
     */
    public boolean bangbangIsHideVirtualNav = false;

    /**
     * These two base-class fields are set at construction, so any later parsing that assigns them
     * takes precedence.
     */
    public BangbangHybridParams() {
        // override default
        ableSlipBack = true;
        useHybridCoreActionSwitch = 1;
    }

    @Override
    protected void parseInputUrlParams() {
        super.parseInputUrlParams();

        // Each query key is read only when it is present, so a missing key keeps the value set
        // earlier by the base class or the field default.
        if (HybridQueryParseUtils.queryHasParam(inputUrl, "land")) {
            landscapeType = HybridQueryParseUtils.getLiveQueryParameterInt(inputUrl, "land", 0);
        }

        if (HybridQueryParseUtils.queryHasParam(inputUrl, P_METHOD_POST)) {
            postFunction = HybridQueryParseUtils.getLiveQueryParameterInt(inputUrl, P_METHOD_POST, 0);
        }
        // 禁用loading
        if (HybridQueryParseUtils.queryHasParam(inputUrl, P_DISABLE_LOADING)) {
            disableFullLoading = HybridQueryParseUtils.getLiveQueryParameterBoolean(inputUrl, P_DISABLE_LOADING, false);
        }

        //是否允许下拉刷新
        if (HybridQueryParseUtils.queryHasParam(inputUrl, INPUT_ENABLE_REFRESH)) {
            mEnableRefresh = HybridQueryParseUtils.getLiveQueryParameterBoolean(inputUrl, INPUT_ENABLE_REFRESH, false);
        }

        // These are plain substring tests on the whole URL rather than query parsing, so a value
        // such as ZybScreenFull=10 also matches, and the flags can only switch on here.
        if (!TextUtils.isEmpty(inputUrl)) {
            if (inputUrl.contains(P_SCREEN_FULL + "=1")) {
                isHideStatus = 1;
            }

            if (inputUrl.contains("ZybHideTitle=1")) {
                isShowTitleBar = false;
            }
            if (inputUrl.contains(URI_PARAM_HIDE_NAV + "=1")) {
                isShowTitleBar = false;
            }

            // Unlike the checks above, this one also writes false when the text is absent, so it
            // replaces any earlier value whenever inputUrl is non-empty.
            if (inputUrl.contains("hideVirtualNav=1")) {
                this.bangbangIsHideVirtualNav = true;
            } else {
                this.bangbangIsHideVirtualNav = false;
            }
        }
        // Runs only while the title bar is still shown and parses the value with the helper, so a
        // form other than the literal =1 that the helper reads as true still hides the bar.
        if (isShowTitleBar && HybridQueryParseUtils.queryHasParam(inputUrl, URI_PARAM_HIDE_NAV)) {
            isShowTitleBar = !HybridQueryParseUtils.getLiveQueryParameterBoolean(inputUrl, URI_PARAM_HIDE_NAV);
        }

        // Only these two scheme prefixes set the flag, and nothing here sets it back to false.
        if (!TextUtils.isEmpty(mRouterScheme)) {
            if (mRouterScheme.startsWith("zyb://yaya-main/")
                    || mRouterScheme.startsWith("zyb://yaya-inclass/")) {
                // 不进行onPageActive上报
                forbiddenSendPageActiveEvent = true;
            }
        }

    }

    @Override
    protected void parseIntentData(Intent intent) {
        // Runs first so a url taken from the view data fills inputUrl before the inline-HTML
        // fallback below is considered.
        handleViewIntent(intent);

        if (TextUtils.isEmpty(inputUrl)) {
            // The fallback needs both extras and applies only while inputUrl is still empty after
            // the view data was read.
            if (intent.hasExtra("inputHtml") && intent.hasExtra(INPUT_HTML_CONTENT_URL)) {
                inputUrl = intent.getStringExtra(INPUT_HTML_CONTENT_URL);
            }
        }

        if (intent.hasExtra("ZybShowShare")) {
            isShowShare = intent.getBooleanExtra("ZybShowShare", false);
        }

        if (intent.hasExtra("ignoreUnknownProtocol")) {
            ignoreUnknownProtocol = intent.getBooleanExtra("ignoreUnknownProtocol", false);
        }

        if (intent.hasExtra("ZybWideViewport")) {
            useWideViewPort = intent.getBooleanExtra("ZybWideViewport", false);
        }

        if (intent.hasExtra(INPUT_ENABLE_REFRESH)) {
            mEnableRefresh = intent.getBooleanExtra(INPUT_ENABLE_REFRESH, false);
        }

        // Every field assigned after this call is declared in this class and is read once the base
        // class has parsed the Intent.
        super.parseIntentData(intent);

        if (intent.hasExtra("navBarBgColor")) {
            navBarBgColor = intent.getStringExtra("navBarBgColor");
        }
        if (intent.hasExtra("titleWeight")) {
            titleWeight = intent.getIntExtra("titleWeight", 0);
        }
        if (intent.hasExtra("showCustomBtn2")) {
            showCustomBtn2 = intent.getIntExtra("showCustomBtn2", 0);
            // getStringExtra returns null when the key is missing, so this default of an empty
            // string can become null.
            customBtnBgImg2 = intent.getStringExtra("customBtnBgImg2");
        }
        if (intent.hasExtra("customText")) {
            customText = intent.getStringExtra("customText");
            customTextWeight = intent.getIntExtra("customTextWeight", 0);
            // Likewise, if customText is given without customTextColor, the default "ff" is
            // replaced by null.
            customTextColor = intent.getStringExtra("customTextColor");
        }
        if (intent.hasExtra("leftBtnImg")) {
            leftBtnImg = intent.getStringExtra("leftBtnImg");
        }
        if (intent.hasExtra("navBarLayout")) {
            navBarLayout = intent.getIntExtra("navBarLayout", 0);
        }
        if (intent.hasExtra("titleColor")) {
            titleColor = intent.getStringExtra("titleColor");
        }
        if (intent.hasExtra("annimationStyle")) {
            annimationStyle = intent.getIntExtra("annimationStyle", 0);
        }
        if (intent.hasExtra("kid_openingVideo")) {
            kidOpeningVideo = intent.getStringExtra("kid_openingVideo");
        }
        if (intent.hasExtra("kid_isHideBack")) {
            kidIsHideBack = intent.getBooleanExtra("kid_isHideBack", false);
        }
        if (intent.hasExtra("kid_showLoading")) {
            kidShowLoading = intent.getBooleanExtra("kid_showLoading", true);
        }
        if (intent.hasExtra("kid_loadingText")) {
            kidLoadingText = intent.getStringExtra("kid_loadingText");
        }
        if (intent.hasExtra("kid_videoBgColor")) {
            kidVideoBgColor = intent.getStringExtra("kid_videoBgColor");
        }
        if (intent.hasExtra("bangbang_isHideVirtualNav")) {
            bangbangIsHideVirtualNav = intent.getBooleanExtra("bangbang_isHideVirtualNav", false);
        }
    }

    // 读取通过 ACTION_VIEW 打开时 data 中携带的参数
    private void handleViewIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri uri = intent.getData();
            if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) {
                inputUrl = uri.getQueryParameter("url");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("land"))) {
                // The land value goes to isLandscape here, while parseInputUrlParams writes the
                // same key to landscapeType.
                isLandscape = HybridQueryParseUtils.getLiveQueryParameterInt(uri.toString(), "land");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("isshare"))) {
                isShowShare = HybridQueryParseUtils.getLiveQueryParameterBoolean(uri.toString(), "isshare");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("stayApp"))) {
                stayApp = HybridQueryParseUtils.getLiveQueryParameterBoolean(uri.toString(), "stayApp", false);
            }
        }
    }
}

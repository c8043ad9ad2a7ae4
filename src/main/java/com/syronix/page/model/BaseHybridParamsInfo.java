package com.syronix.page.model;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * What a hybrid page shows and how: filled from the launching intent, then from the input url.
 */
public class BaseHybridParamsInfo implements Serializable {
    public String inputUrl = "";
    public String sourceUrl = "";
    public String inputHtml = "";
    public String postParam = "";
    public String mRouterScheme = "";
    public String loadingMode = "show";
    public int postFunction;
    public int isHideStatus;
    public int isLandscape;
    public boolean zybIsLandscape;
    public int mStabarFull;
    public boolean isShowTitleBar = true;
    public boolean isShowNewShare;
    public int showCustomBtn;
    public String customBtnBgImg = "";

    public void parseData(Intent intent) {
        if (intent != null) {
            parseIntentData(intent);
        }
        parseInputUrlParams();
    }

    protected void parseIntentData(Intent intent) {
        if (intent.hasExtra("url")) {
            inputUrl = intent.getStringExtra("url");
        }
        if (intent.hasExtra("inputHtml")) {
            inputHtml = intent.getStringExtra("inputHtml");
        }
        if (intent.hasExtra("postParam")) {
            postParam = intent.getStringExtra("postParam");
        }
        if (intent.hasExtra("showCustomBtn")) {
            showCustomBtn = intent.getIntExtra("showCustomBtn", 0);
            customBtnBgImg = intent.getStringExtra("customBtnBgImg");
        }
    }

    /** A zyb: url is a route: it is kept as the router scheme and resolved when loading. */
    protected void parseInputUrlParams() {
        if (TextUtils.isEmpty(inputUrl)) {
            return;
        }
        sourceUrl = inputUrl;
        if (inputUrl.startsWith("zyb:")) {
            mRouterScheme = inputUrl;
        }
    }
}

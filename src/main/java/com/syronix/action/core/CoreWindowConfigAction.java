/*
 * Copies the page's title-bar fields into a WindowConfigBean and hands it, together with the
 * page's return callback, to BaseCacheHybridActivity.setWindowConfig. That activity applies the
 * fields and decides whether to reply. On any other activity the request is dropped without a
 * reply.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.page.activity.BaseCacheHybridActivity;

import org.json.JSONObject;

/**
 * Title bar settings from the page (share button, custom text and buttons, colours, layout),
 * applied by the hybrid page.
 */
public class CoreWindowConfigAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
        // Only a BaseCacheHybridActivity can apply the settings. Here the callback is never
        // invoked, so the page gets no answer.
        if (!(activity instanceof BaseCacheHybridActivity)) {
            return;
        }
        WindowConfigBean bean = new WindowConfigBean();
        // A missing int key reads as 0 and a missing string key as "". The bean therefore cannot
        // tell an omitted field from an explicit 0 or empty value.
        bean.showShareBtn = params.optInt("showShareBtn");
        bean.customText = params.optString("customText");
        bean.customTextColor = params.optString("customTextColor");
        bean.customTextWeight = params.optInt("customTextWeight");
        bean.showCustomBtn = params.optInt("showCustomBtn");
        bean.customBtnBgImg = params.optString("customBtnBgImg");
        bean.showCustomBtn2 = params.optInt("showCustomBtn2");
        bean.customBtnBgImg2 = params.optString("customBtnBgImg2");
        bean.leftBtnImg = params.optString("leftBtnImg");
        bean.navBarBgColor = params.optString("navBarBgColor");
        bean.navBarLayout = params.optInt("navBarLayout");
        bean.titleWeight = params.optInt("titleWeight");
        bean.titleColor = params.optString("titleColor");
        ((BaseCacheHybridActivity) activity).setWindowConfig(bean, callback);
    }

    /**
     * Each field holds the value of the page parameter of the same name, with no checking or
     * conversion beyond optInt and optString.
     */
    public static class WindowConfigBean {
        public int showShareBtn;
        public String customText;
        public String customTextColor;
        public int customTextWeight;
        public int showCustomBtn;
        public String customBtnBgImg;
        public int showCustomBtn2;
        public String customBtnBgImg2;
        public String leftBtnImg;
        public String navBarBgColor;
        public int navBarLayout;
        public int titleWeight;
        public String titleColor;
    }
}

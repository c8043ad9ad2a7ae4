/*
 * Web action that sets the host activity's title from the page's "title" param and sends nothing
 * back to the page.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONObject;

/**
 * {"title": text}: sets the page's title.
 */
public class CoreModifyPageTitleAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
        // With no activity or no "title" key, the title is left unchanged.
        if (activity != null && params.has("title")) {
            activity.setTitle(params.optString("title"));
        }
    }
}

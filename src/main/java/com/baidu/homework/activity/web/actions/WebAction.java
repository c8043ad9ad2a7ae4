package com.baidu.homework.activity.web.actions;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native action a web page calls by name; the answer goes back through the callback.
 */
public abstract class WebAction {
    public abstract void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback)
            throws JSONException;
}

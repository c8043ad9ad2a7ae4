package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.export.FePayBean;
import com.syronix.export.HybridManager;
import com.syronix.export.IFePayCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"payInfo": text, "payChannel": channel, "paySource": source}: hands the page's pay to the app's
 * IFePay (with no bean when an input is missing or bad); the page gets {"status": status,
 * "result": text}.
 */
public class CoreFePayAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, final HybridWebView.ReturnCallback callback) {
        FePayBean bean = null;
        try {
            bean = new FePayBean(params.getString("payInfo"), params.getInt("payChannel"), params.getInt("paySource"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HybridManager.getInstance().getHybridProvider().getFePayImpl().onFePayAction(activity, bean, new IFePayCallback() {
            @Override
            public void fePayCallback(int status, String result) {
                try {
                    callback.call(new JSONObject().put("status", status).put("result", result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

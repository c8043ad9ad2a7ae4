/*
 * Registers the goBindPhone web action; its handler ignores the activity and parameters and never
 * calls the return callback.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.annotation.FeAction;

import org.json.JSONObject;

@FeAction(name = "goBindPhone")
public class GoBindPhoneAction extends WebAction {


    @Override
    public void onAction(Activity activity, JSONObject jsonParams, HybridWebView.ReturnCallback returnCallback) {
    }
}

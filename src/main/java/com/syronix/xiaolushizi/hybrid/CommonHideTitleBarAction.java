/*
 * Lets the web page show or hide the title bar of a ShiziWebActivity; other activities are left
 * unchanged and no reply is sent.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.dradenor.annotation.FeAction;

import org.json.JSONObject;

@FeAction(name = "commonHideTitleBar")
public class CommonHideTitleBarAction extends WebAction {
    private static final String INPUT_IS_HIDE = "is_hide";

    @Override
    public void onAction(Activity activity, JSONObject jsonParams, HybridWebView.ReturnCallback returnCallback) {
        // optInt gives 0 when is_hide is absent or not numeric, so the title is shown by default,
        // while any non-zero value, such as 1, hides it.
        int isHide = jsonParams.optInt(INPUT_IS_HIDE);
        if(activity!=null &&  activity instanceof ShiziWebActivity){
            ((ShiziWebActivity)activity).setTitleVisible(isHide==0);
        }
    }
}

/*
 * Fallback web action that answers any front-end call it receives with a callResult of false, so
 * the page learns the action was not handled.
 */
package com.brivolix.bangbangshizi.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        // A null callback means no reply is wanted, so nothing is sent.
        if (callback != null) {
            callback.call(new JSONObject().put("callResult", false));
        }
    }
}

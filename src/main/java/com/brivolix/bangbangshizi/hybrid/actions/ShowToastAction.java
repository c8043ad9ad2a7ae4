/*
 * Handles the front-end "toast" action by showing the request's text field as a toast through
 * DialogUtil, then replying with a null result.
 */
package com.brivolix.bangbangshizi.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.annotation.FeAction;

import org.json.JSONException;
import org.json.JSONObject;

@FeAction(name = "toast")
public class ShowToastAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        // A missing text field yields an empty string instead of null, so the toast call always
        // gets a string.
        String content = data.optString("text", "");
        DialogUtil.showToast(content);
        callback.call((JSONObject) null);
    }
}

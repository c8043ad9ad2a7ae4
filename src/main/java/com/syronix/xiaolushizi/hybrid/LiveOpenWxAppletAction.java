/*
 * Handles the "liveOpenWxApplet" web action. It copies the input's "userName" into "id" and, if
 * the messaging app is installed, forwards the whole input JSON to native code as
 * "wxLaunchMiniProgram"; otherwise it shows a "not installed" toast.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.IWechatSdk;
import com.dradenor.annotation.FeAction;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

@FeAction(name = "liveOpenWxApplet")
public class LiveOpenWxAppletAction extends WebAction {

    public static final String INPUT_WX_USERNAME = "userName";
    public static final String INPUT_WX_PATH = "path";
    public static final String INPUT_WX_TYPE = "type";

    @Override
    public void onAction(Activity activity, JSONObject input, HybridWebView.ReturnCallback callback) throws JSONException {
        // optString gives "" when "userName" is absent, so "id" is always set before the JSON goes
        // to native code.
        input.put("id", input.optString(INPUT_WX_USERNAME));
        if (IWechatSdk.isWXAppInstalled()) {
            CocosBridge.callNative("wxLaunchMiniProgram", input.toString());
            return;
        }
        // The toast uses the static AppActivity.activity context rather than the activity
        // argument.
        Toast.makeText(AppActivity.activity.getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
    }
}

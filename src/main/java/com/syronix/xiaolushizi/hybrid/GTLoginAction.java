/*
 * Forwards the page's bbsz_login request to the Cocos script. The callback is stored in
 * FeCallActions under a newly incremented actionID. The parameters, with that id and the action
 * name GT_login added, are evaluated through CocosBridge under core_cocos. The callback stays
 * stored until CallReturnCallback receives that id.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.xiaolushizi.CocosBridge;
import com.dradenor.annotation.FeAction;

import org.json.JSONException;
import org.json.JSONObject;

//获取登录信息接口
@FeAction(name = "bbsz_login")
public class GTLoginAction extends WebAction {
    @Override
    public void onAction(final Activity activity, final JSONObject jsonParams, HybridWebView.ReturnCallback callback) throws JSONException {
        FeCallActions.actionID = FeCallActions.actionID + 1;
        FeCallActions.actions.put(FeCallActions.actionID, callback);
        jsonParams.put("actionID", FeCallActions.actionID);
        jsonParams.put("action", "GT_login");
        CocosBridge.evalCocosTsScript("core_cocos", jsonParams.toString());
    }
}
